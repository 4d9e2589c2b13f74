/*
 * Shows a list of HashMap rows by their "name" value and reuses row views through NameListHolder
 * tags. A tap hands the whole row map and the context to DytJumpCenter and calls its jump method.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasalin.dyt.R;

import java.util.HashMap;
import java.util.List;

/**
 * 名称列表适配器
 */
public class NameListAdapter extends BaseAdapter {
	Context context;
	List items;
	private LayoutInflater inflater;

	public NameListAdapter(Context context, List data) {
		super();
		this.context = context;
		this.items = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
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

		NameListHolder holder;
		if (convertView == null) {
			holder = new NameListHolder(this);
			convertView = inflater.inflate(2130903086, parent,false);
			holder.name = ((TextView) convertView.findViewById(R.id.list_item_name_name));
			convertView.setTag(holder);
		} else {
			holder = (NameListHolder) convertView.getTag();
		}
		// The "name" value must be a String. A missing one throws NullPointerException from
		// toString.
		holder.name.setText(((String) ((HashMap) items.get(position)).get("name")).toString());
		// A fresh listener per bind keeps a recycled view tied to its current position.
		NameListClickListener listener = new NameListClickListener(this, position);
		convertView.setOnClickListener(listener);
		return convertView;
	}

}
