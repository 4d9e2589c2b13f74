/*
 * Shows named entries from maps with "name" and "id" keys, one text row per item, each reused
 * through a NameHolder tag. A row with a non-empty id opens a NameClickListener target on tap, and
 * a row with an empty id is made inert.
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
import com.drasalin.dyt.tools.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class NameAdapter extends BaseAdapter {
	
	Context context;
    List items;
    private LayoutInflater inflater;
	public ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
    
    public NameAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		
		imageLoader = ImageLoaderHelper.init(context);
		displayOptions = ImageLoaderHelper.createDisplayOptions(
				R.drawable.image_item_default,
				R.drawable.image_item_default,
				R.drawable.image_item_default);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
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
		NameHolder holder;
		if (convertView == null) {
			holder = new NameHolder(this);
			
			convertView = inflater
					.inflate(R.layout.list_item_dygplay, parent, false);
			
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.dygplay_name_icon);
			
			holder.nameView = (TextView) convertView
					.findViewById(R.id.dygplay_name_text);
			
			convertView.setTag(holder);
		} else {
			holder = (NameHolder) convertView.getTag();
		}
		
		// The cast requires the "name" value to be a CharSequence; any other type throws
		// ClassCastException.
		holder.nameView.setText((CharSequence) ((HashMap)items.get(position)).get("name"));
		
		// toString on a missing "id" value throws NullPointerException.
		if (!"".equals(((HashMap)items.get(position)).get("id").toString())) {
			convertView.setOnClickListener(new NameClickListener(NameAdapter.this, position));
		} else {
			convertView.setOnClickListener(null);
			// setOnClickListener marks a view clickable even when given null, so this call is what
			// stops a recycled row from still taking taps.
			convertView.setClickable(false);
		}
		
		return convertView;
	}
}
