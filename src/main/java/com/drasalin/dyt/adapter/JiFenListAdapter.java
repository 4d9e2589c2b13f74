/*
 * Shows a list of HashMap rows as a name with a button, and reuses row views through JiFenHolder
 * tags. A tap on either the name or the button opens JiFenCheck for that row.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drasalin.dyt.R;

import java.util.HashMap;
import java.util.List;

public class JiFenListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	List items;
	
	public JiFenListAdapter(Context context, List data) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = data;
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
		JiFenHolder holder;
		if (convertView == null) {
			holder = new JiFenHolder(this);
			// With a null parent, the root element's layout parameters are not applied.
			convertView = inflater.inflate(2130903093, null);
			
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.button = (Button) convertView.findViewById(R.id.button);
			convertView.setTag(holder);
		} else {
			 holder = (JiFenHolder) convertView.getTag();
		}
		holder.name.setText(((HashMap) items.get(position)).get("name").toString());
		// One listener per bind serves both the button and the name. It is replaced on each bind,
		// so both controls follow the row now shown.
		JiFenClickListener listener = new JiFenClickListener(this, position);
		holder.button.setOnClickListener(listener);
		holder.name.setOnClickListener(listener);
		return convertView;
	}

}
