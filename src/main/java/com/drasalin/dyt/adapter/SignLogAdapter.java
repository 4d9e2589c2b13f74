/*
 * Shows log entries from maps with "title", "msg", "state" and "url" keys. Rows are reused through
 * a SignLogHolder tag. Each bind sets the title and message, colors the message by state and
 * attaches a SignLogClickListener.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.tools.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class SignLogAdapter extends BaseAdapter {

	Context context;
    List items;
    private LayoutInflater inflater;
	public ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

    public SignLogAdapter(Context context, List items) {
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
		SignLogHolder holder;
		if (convertView == null) {
			holder = new SignLogHolder(this);
			
			convertView = inflater
					.inflate(R.layout.list_item_log, parent, false);
			
			holder.titleView = (TextView) convertView
					.findViewById(R.id.log_title);
			
			holder.messageView = (TextView) convertView
					.findViewById(R.id.present_message);
			
			convertView.setTag(holder);
		} else {
			holder = (SignLogHolder) convertView.getTag();
		}
		
		//Title 第一行
		Log.i("TAG", "list.size() : " + items.size());
		// These logs run on every bind and print the raw title value and the title view.
		Log.i("TAG", " title : " + ((HashMap)items.get(position)).get("title"));
		Log.i("TAG", "mysginholder.mySginTitle : " + holder.titleView);
		// The title and message go through toString, so an item missing either key throws
		// NullPointerException.
		holder.titleView.setText(((HashMap)items.get(position)).get("title").toString());
		
		holder.messageView.setText(((HashMap)items.get(position)).get("msg").toString());
		// A "state" of exactly "1" gives the message one fixed color, and any other value gets the
		// other. Both branches set a color, so a recycled row never keeps the previous row's
		// color.
		if ("1".equals(((HashMap)items.get(position)).get("state").toString())) {
			holder.messageView.setTextColor(Color.parseColor("#888888"));
		} else {
			holder.messageView.setTextColor(Color.parseColor("#ff5a5a"));
		}
		
		// A new listener is created per bind and captures this row's position.
		convertView.setOnClickListener(new SignLogClickListener(SignLogAdapter.this, position));
		return convertView;
	}
}
