/*
 * Binds a list of map rows to compact rows showing the "content" text, the "times" text and a
 * state icon, and reuses row views through BrokeSimpleHolder tags. Tapping a row opens its detail
 * screen through BrokeSimpleClickListener.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;

import java.util.List;
import java.util.Map;

public class BrokeSimpleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	List items;

	public BrokeSimpleAdapter(Context context, List data) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrokeSimpleHolder holder;
		if (convertView == null) {
			holder = new BrokeSimpleHolder(this);
			// With a null parent, the layout parameters of the row's root element are not applied.
			convertView = inflater.inflate(2130903090, null);
			holder.title = (TextView) convertView.findViewById(R.id.item_broke_title);
			holder.time = (TextView) convertView.findViewById(R.id.item_broke_time);
			holder.stateIcon = (ImageView) convertView.findViewById(R.id.item_broke_icon);
			convertView.setTag(holder);
		} else {
			holder = (BrokeSimpleHolder)convertView.getTag();
		}
		holder.title.setText(((Map) items.get(position)).get("content").toString());
		holder.time.setText(((Map) items.get(position)).get("times").toString());
		// Trimming lets " 2" match "2". The background is cleared first so that a recycled view
		// drops the previous row's icon.
		String state = ((Map) items.get(position)).get("state").toString().trim();
		// Each of "0", "1" and "2" sets its own icon; any other state shows no icon.
		holder.stateIcon.setBackgroundResource(0);
		if ("0".equals(state)) {
			holder.stateIcon.setBackgroundResource(2130837546);
		}
		if ("1".equals(state)) {
			holder.stateIcon.setBackgroundResource(2130837547);
		}
		if ("2".equals(state)) {
			holder.stateIcon.setBackgroundResource(2130837548);
		}

		// Rebuilt on every bind, so a recycled view opens the row it now shows.
		BrokeSimpleClickListener listener = new BrokeSimpleClickListener(this, position);
		convertView.setOnClickListener(listener);
		return convertView;
	}

}
