/*
 * Lists the merchant's shops, one name per row taken from BusinessModel.name, in the shared
 * single-text layout. setList takes an ArrayList and replaces the items; addList takes any
 * collection and appends it. getView keeps no holder and looks up the title view on each bind.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.BusinessModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The merchant's own shops, by name.
 */
public class BusinessAdapter extends BaseListAdapter<BusinessModel> {

    public BusinessAdapter(Context context) {
        super(context);
    }

    public void setList(ArrayList<BusinessModel> list) {
        setData(list);
    }

    /**
     * A null collection adds nothing.
     */
    public void addList(Collection<BusinessModel> list) {
        addData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_text, parent, false);
        }
        BusinessModel item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.name);
        return convertView;
    }
}
