/*
 * Shows category rows, each a poster image and a name, from a list of maps with "pic", "classname"
 * and "id" keys. A row is inflated once and reused through its ClassHolder tag. Each bind reloads
 * the poster, sets the name and attaches a ClassClickListener unless the id is empty.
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

public class ClassAdapter extends BaseAdapter {
	
	Context context;
    List items;
    private LayoutInflater inflater;
	public ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
    
    public ClassAdapter(Context context, List items) {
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
		// A null list counts as empty, though getItem and getView still index the list directly.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassHolder holder;
		if (convertView == null) {
			holder = new ClassHolder(this);
			
			convertView = inflater
					.inflate(R.layout.list_item_id, parent, false);
			
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.poster);
			
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ClassHolder) convertView.getTag();
		}
		
		// Each map value goes through toString, so an item missing "pic", "classname" or "id"
		// throws NullPointerException.
		imageLoader.displayImage(((HashMap)items.get(position)).get("pic").toString(), holder.photoView, displayOptions);
		
		holder.nameView.setText(((HashMap)items.get(position)).get("classname").toString());
		
		// An empty id string marks a row that opens nothing. Clearing the listener matters because
		// a recycled view may still carry the listener from another row.
		if (!"".equals(((HashMap)items.get(position)).get("id").toString())) {
			convertView.setOnClickListener(new ClassClickListener(ClassAdapter.this, position));
		} else {
			convertView.setOnClickListener(null);
		}
		
		return convertView;
	}
}
