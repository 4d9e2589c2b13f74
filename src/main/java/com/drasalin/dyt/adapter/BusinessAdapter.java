package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.BusinessModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The merchant's own shops, by name.
 */
public class BusinessAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<BusinessModel> items = new ArrayList<>();

    public BusinessAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(ArrayList<BusinessModel> list) {
        items.clear();
        addList(list);
    }

    public void addList(Collection<BusinessModel> list) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_text, parent, false);
        }
        BusinessModel item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.name);
        return convertView;
    }
}
