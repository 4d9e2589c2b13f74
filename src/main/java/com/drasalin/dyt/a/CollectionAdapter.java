package com.drasalin.dyt.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.CollectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites: name and time of each.
 */
public class CollectionAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<CollectionInfo.CollectionItem> items = new ArrayList<>();

    public CollectionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<CollectionInfo.CollectionItem> list) {
        items.clear();
        addAll(list);
    }

    public void addAll(List<CollectionInfo.CollectionItem> list) {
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
            convertView = inflater.inflate(R.layout.item_collection, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectionInfo.CollectionItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.time.setText(item.getTimes());
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView time;
    }
}
