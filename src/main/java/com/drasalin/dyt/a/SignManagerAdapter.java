package com.drasalin.dyt.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.SignManagerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A merchant's check-in activities, by title.
 */
public class SignManagerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<SignManagerInfo.ListEntity> items = new ArrayList<>();

    public SignManagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<SignManagerInfo.ListEntity> list) {
        items.clear();
        addList(list);
    }

    public void addList(List<SignManagerInfo.ListEntity> list) {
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
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        title.setText(items.get(position).getTitle());
        return convertView;
    }
}
