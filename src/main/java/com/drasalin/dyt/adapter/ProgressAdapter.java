/*
 * Shows a two-line list of maps, each with a "title" and a "progress" value. Each row is inflated
 * once and reused through a ProgressHolder tag, and the rows have no click handling.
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

public class ProgressAdapter extends BaseAdapter {
	private Context context;
    private List items;
    private LayoutInflater inflater;

    public ProgressAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list does not ask getView for any.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProgressHolder mProgressHolder;
		if (convertView == null) {
			mProgressHolder = new ProgressHolder(this);
			
			convertView = inflater
					.inflate(R.layout.list_item_progress, parent, false);
			
			mProgressHolder.titleView = (TextView) convertView
					.findViewById(R.id.progress_title);
			
			mProgressHolder.progressView = (TextView) convertView
					.findViewById(R.id.present_progress);
			
			convertView.setTag(mProgressHolder);
		} else {
			mProgressHolder = (ProgressHolder) convertView.getTag();
		}
		
		// Both values go through toString, so an item lacking either key throws
		// NullPointerException.
		mProgressHolder.titleView.setText(((HashMap)items.get(position)).get("title").toString());
		mProgressHolder.progressView.setText(((HashMap)items.get(position)).get("progress").toString());
		
		
		return convertView;
	}
}
