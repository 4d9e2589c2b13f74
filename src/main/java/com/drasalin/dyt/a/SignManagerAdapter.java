/*
 * Shows one title per check-in entry in the shared single-text layout. setList replaces the items
 * and addList appends to them. getView keeps no holder and calls findViewById on every bind.
 */
package com.drasalin.dyt.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.BaseListAdapter;
import com.drasalin.dyt.domain.SignManagerInfo;

import java.util.List;

/**
 * A merchant's check-in activities, by title.
 */
public class SignManagerAdapter extends BaseListAdapter<SignManagerInfo.ListEntity> {

    public SignManagerAdapter(Context context) {
        super(context);
    }

    public void setList(List<SignManagerInfo.ListEntity> list) {
        setData(list);
    }

    public void addList(List<SignManagerInfo.ListEntity> list) {
        addData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list has no view to reuse; any reused view came from this same
        // layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_text, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        title.setText(getItem(position).getTitle());
        return convertView;
    }
}
