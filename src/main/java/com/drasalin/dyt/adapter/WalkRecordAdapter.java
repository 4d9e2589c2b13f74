/*
 * Binds each walk record to a row of item_walk_record, reading the model's times and steps fields
 * directly. No holder is kept, so the views are looked up on every bind.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.WalkRecordModel;

/**
 * The walk history: the day and its steps.
 */
public class WalkRecordAdapter extends BaseListAdapter<WalkRecordModel> {

    public WalkRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_walk_record, parent, false);
        }
        WalkRecordModel item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.times);
        ((TextView) convertView.findViewById(R.id.tv_steps)).setText(item.steps + "步");
        return convertView;
    }
}
