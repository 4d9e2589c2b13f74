/*
 * Binds message rows that hold content and time text. setList replaces the items and addList
 * appends a further page. Both pass through BaseListAdapter, which copies into its own list, so
 * later changes to the caller's list do not reach the adapter. getView reuses rows through a
 * ViewHolder kept in each view's tag.
 */
package com.drasalin.dyt.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.BaseListAdapter;
import com.drasalin.dyt.domain.MessageModel;

import java.util.List;

/**
 * The user's messages: text and time of each.
 */
public class MessageAdapter extends BaseListAdapter<MessageModel> {

    public MessageAdapter(Context context) {
        super(context);
    }

    public void setList(List<MessageModel> list) {
        setData(list);
    }

    public void addList(List<MessageModel> list) {
        addData(list);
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
        // getItem reads the adapter's own list, so a position from the list view is always below
        // getCount.
        MessageModel item = getItem(position);
        holder.content.setText(item.getContent());
        holder.time.setText(item.getTimes());
        return convertView;
    }

    private static class ViewHolder {
        TextView content;
        TextView time;
    }
}
