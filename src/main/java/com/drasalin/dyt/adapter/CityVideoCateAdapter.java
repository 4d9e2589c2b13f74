package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.CityVideoCateItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras of a category, by name.
 */
public class CityVideoCateAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<CityVideoCateItemModel> items = new ArrayList<>();

    public CityVideoCateAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<CityVideoCateItemModel> list) {
        items.clear();
        addData(list);
    }

    public void addData(List<CityVideoCateItemModel> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CityVideoCateItemModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_text, parent, false);
        }
        CityVideoCateItemModel item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getName());
        return convertView;
    }
}
