package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.WalkRecordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The walk history: the day and its steps.
 */
public class WalkRecordAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<WalkRecordModel> items = new ArrayList<>();

    public WalkRecordAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<WalkRecordModel> list) {
        items.clear();
        addData(list);
    }

    public void addData(List<WalkRecordModel> list) {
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
            convertView = inflater.inflate(R.layout.item_walk_record, parent, false);
        }
        WalkRecordModel item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.times);
        ((TextView) convertView.findViewById(R.id.tv_steps)).setText(item.steps + "步");
        return convertView;
    }
}
