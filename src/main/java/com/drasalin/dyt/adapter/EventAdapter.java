/*
 * Binds event rows from a list of maps: two images, a title, a second line, a start-or-ended
 * status, two counters and a badge that depends on the type. Views are looked up once per inflated
 * row and kept in an ActInfoItemHolder tag. Each bind resets every text, color and visibility, so
 * a recycled row carries nothing over. Each row gets an ActInfoClickListener holding the adapter
 * and the position.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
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

public class EventAdapter extends BaseAdapter {
	
	Context context;
    List items;
    private LayoutInflater inflater;
	public ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
    
    public EventAdapter(Context context, List items) {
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
		ActInfoItemHolder holder;
		if (convertView == null) {
			holder = new ActInfoItemHolder(this);
			
			convertView = inflater
					.inflate(R.layout.signin_item, parent, false);
			
			holder.firstImage = (ImageView) convertView
					.findViewById(R.id.signin_first_icon);
			holder.secondImage = (ImageView) convertView
					.findViewById(R.id.signin_second_icon);
			
			holder.stateIcon = (ImageView) convertView
					.findViewById(R.id.signin_state_icon);
			
			holder.title = (TextView) convertView
					.findViewById(R.id.signin_title);
			
			holder.time = (TextView) convertView
					.findViewById(R.id.signin_time);
			
			holder.content = (TextView) convertView
					.findViewById(R.id.signin_tip_stage_name);
			// Stores the layout's original text colors in the view's own tag, so a recycled row
			// that was switched to the ended color can be put back later.
			holder.content.setTag(holder.content.getTextColors());
			
			holder.address = (TextView) convertView
					.findViewById(R.id.signin_tip_stage_value);
			
			holder.tag = (TextView) convertView
					.findViewById(R.id.signin_tag);
			
			holder.extra = (TextView) convertView
					.findViewById(R.id.signin_extra);
			convertView.setTag(holder);
		} else {
			holder = (ActInfoItemHolder) convertView.getTag();
		}
		
		// The second image takes its URL from the "tag" key; a missing key makes toString throw
		// NullPointerException.
		imageLoader.displayImage(((HashMap)items.get(position)).get("img").toString(), holder.firstImage, displayOptions);
		imageLoader.displayImage(((HashMap)items.get(position)).get("tag").toString(), holder.secondImage, displayOptions);
		
		holder.title.setText(((HashMap)items.get(position)).get("title").toString());
		// The time view shows the "address" value; further down, the address view shows "hits" and
		// the tag view shows "enrol".
		holder.time.setText(((HashMap)items.get(position)).get("address").toString());
		
		// An "isHistory" value of "1" marks an ended event: the status shows "已结束" (ended) in a
		// fixed color instead of the start time.
		if ("1".equals(((HashMap)items.get(position)).get("isHistory").toString())) {
			holder.content.setText("已结束");
			holder.content.setTextColor(Color.parseColor("#ff3c3c"));
		} else {
			holder.content.setText(((HashMap)items.get(position)).get("start_time").toString());
			// Restores the colors saved at inflation; without this, a row reused from an ended
			// event would keep the ended color.
			holder.content.setTextColor((ColorStateList) holder.content.getTag());
		}
		
		holder.address.setText(((HashMap)items.get(position)).get("hits").toString());
		
		holder.tag.setText(((HashMap)items.get(position)).get("enrol").toString());

		// A "types" value of "love" shows the extra text and hides the state icon and tag, and any
		// other type does the opposite. Both branches set all three visibilities, so no state
		// leaks between recycled rows.
		if ("love".equals(((HashMap)items.get(position)).get("types").toString())) {
			holder.extra.setVisibility(View.VISIBLE);
			holder.stateIcon.setVisibility(View.GONE);
			holder.tag.setVisibility(View.GONE);
		} else {
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.tag.setVisibility(View.VISIBLE);
			holder.extra.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new ActInfoClickListener(EventAdapter.this, position));
		return convertView;
	}
}
