/*
 * Feeds a RecyclerView with one category name per row. Unlike the list adapters, it keeps the
 * caller's list itself rather than copying it, so getItems returns that same list. Any change to
 * that list shows on the next bind once the RecyclerView is notified.
 */
package com.drasalin.dyt.a;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.NearByTopItem;

import java.util.List;

/**
 * The shop categories at the top of the nearby screen, by name.
 */
public class NearByTopAdapter extends RecyclerView.Adapter<NearByTopAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<NearByTopItem> items;

    public NearByTopAdapter(Activity activity, List<NearByTopItem> items) {
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    public List<NearByTopItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so onBindViewHolder is never called on it.
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_nearby_top, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the public name field of the item at this position.
        holder.name.setText(items.get(position).name);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        /**
         * Looks up the text view once per holder; RecyclerView then reuses holders across
         * positions.
         */
        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
