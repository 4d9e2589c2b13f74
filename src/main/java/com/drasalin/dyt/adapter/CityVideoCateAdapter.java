/*
 * Turns each category item into a one-line text row: getView reuses a recycled row when one is
 * given, otherwise inflates item_text, and then writes the item's name into tv_title.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.CityVideoCateItemModel;

/**
 * The cameras of a category, by name.
 */
public class CityVideoCateAdapter extends BaseListAdapter<CityVideoCateItemModel> {

    public CityVideoCateAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; a recycled row already has tv_title and is just retitled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_text, parent, false);
        }
        CityVideoCateItemModel item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getName());
        return convertView;
    }
}
