/*
 * Shows collection items, one row each with name and time text. setList replaces the adapter's
 * items and addAll appends to them, both through BaseListAdapter, which copies them into its own
 * list. getView inflates a row only when the list offers no view to reuse, and keeps the row's two
 * TextViews in a ViewHolder stored as the view's tag, so later binds skip the lookups.
 */
package com.drasalin.dyt.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.BaseListAdapter;
import com.drasalin.dyt.domain.CollectionInfo;

import java.util.List;

/**
 * The user's favourites: name and time of each.
 */
public class CollectionAdapter extends BaseListAdapter<CollectionInfo.CollectionItem> {

    public CollectionAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces all held items; a null list leaves the adapter empty because setData clears before
     * it adds.
     */
    public void setList(List<CollectionInfo.CollectionItem> list) {
        setData(list);
    }

    public void addAll(List<CollectionInfo.CollectionItem> list) {
        addData(list);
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
            // A reused view always carries a ViewHolder, because this method is the only place
            // rows are built and it tags each one.
            holder = (ViewHolder) convertView.getTag();
        }
        CollectionInfo.CollectionItem item = getItem(position);
        holder.name.setText(item.getName());
        holder.time.setText(item.getTimes());
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView time;
    }
}
