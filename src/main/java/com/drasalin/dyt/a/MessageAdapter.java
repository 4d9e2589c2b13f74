package com.drasalin.dyt.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.MessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's messages: text and time of each.
 */
public class MessageAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<MessageModel> items = new ArrayList<>();

    public MessageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<MessageModel> list) {
        items.clear();
        addList(list);
    }

    public void addList(List<MessageModel> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageModel item = items.get(position);
        holder.content.setText(item.getContent());
        holder.time.setText(item.getTimes());
        return convertView;
    }

    private static class ViewHolder {
        TextView content;
        TextView time;
    }
}
