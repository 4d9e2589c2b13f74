/*
 * Binds a list of map rows to row views that show text, a state icon and up to four photos, and
 * reuses row views through BrokeItemHolder tags. getView reads each row's "content", "times",
 * "address", "state", "isimage" and "imgs" entries. It loads photo URLs through one Universal
 * Image Loader instance and attaches a BrokeClickListener that opens the detail screen. The
 * adapter keeps the caller's list itself, not a copy, so changes to that list show after
 * notifyDataSetChanged.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.tools.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 吐槽适配器
 */
public class BrokeListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	
	Context context;
	
	/**
	 * Package-visible so BrokeClickListener can read the tapped row. A null list makes getCount
	 * report 0.
	 */
	List items;
	
	public  ImageLoader imageLoader ;
	DisplayImageOptions displayOptions;
	
	public BrokeListAdapter(Context context,List data)
	{
		super();
		this.context = context;
		this.items = data;
		inflater = LayoutInflater.from(context);
		
		// The loader and the display options are built once per adapter and shared by every photo
		// slot of every row.
		imageLoader = ImageLoaderHelper.init(context);
		displayOptions = ImageLoaderHelper.createDisplayOptions(2130837504, 2130837504, 2130837504);

	}

	@Override
	public int getCount()
	{
		return items !=null?items.size():0;
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		 BrokeItemHolder holder;
		 
		// First use of a row view: inflate it, look each child up once, and keep the results in
		// the holder stored as the view's tag.
		if(convertView==null)
		{
			holder = new BrokeItemHolder(this);
			
			// The parent is passed with attachToRoot false, so the root's layout parameters are
			// applied and the ListView still adds the view itself.
			convertView =  inflater.inflate(2130903050,parent,false);
			holder.content = ((TextView)convertView.findViewById(R.id.item_broke_tv_content));
			holder.time = ((TextView)convertView.findViewById(R.id.item_broke_tv_time));
			holder.address = ((TextView)convertView.findViewById(R.id.item_broke_tv_address));
			holder.stateIcon = ((ImageView)convertView.findViewById(R.id.item_broke_iv_staticon));
			// Saves the layout's original state-icon background in the icon's tag, so a later bind
			// with a state other than "2" can restore it on a recycled view.
			holder.stateIcon.setTag(holder.stateIcon.getBackground());
			
			holder.firstImage = ((ImageView)convertView.findViewById(R.id.list_item_broke_iv_one));
			holder.secondImage = ((ImageView)convertView.findViewById(R.id.list_item_broke_iv_two));
			holder.thirdImage = ((ImageView)convertView.findViewById(R.id.list_item_broke_iv_three));
			holder.fourthImage = ((ImageView)convertView.findViewById(R.id.list_item_broke_iv_four));
			holder.photoLayout = ((LinearLayout)convertView.findViewById(R.id.list_item_broke_ll_photo));
			convertView.setTag(holder);
		}
		else
		{
			// Recycled view: all four photo slots are reset to one drawable, so images from the
			// row this view showed before do not linger while new ones load.
			holder = (BrokeItemHolder)convertView.getTag();
			holder.firstImage.setImageResource(2130837505);
			holder.secondImage.setImageResource(2130837505);
			holder.thirdImage.setImageResource(2130837505);
			holder.fourthImage.setImageResource(2130837505);
		}
		
		// Each value is cast to Map and passed through toString. A row missing "content", "times",
		// "address" or "state" therefore throws NullPointerException.
		holder.content.setText(((Map)items.get(position)).get("content").toString());
		holder.time.setText(((Map)items.get(position)).get("times").toString());
		holder.address.setText( ((Map)items.get(position)).get("address").toString());
		
		// The state is trimmed before comparison. Only "2" sets an icon; any other state gets the
		// layout's own background back.
		String state = ((Map)items.get(position)).get("state").toString().trim();
		if ("2".equals(state)) {
			holder.stateIcon.setBackgroundResource(2130837548);
		} else {
			holder.stateIcon.setBackgroundDrawable((Drawable) holder.stateIcon.getTag());
		}

		// Photos show only when "isimage" is exactly "1". The "imgs" value must then be a String
		// array, or the cast throws ClassCastException.
		if ("1".equals(((Map)items.get(position)).get("isimage").toString())) {
			holder.photoLayout.setVisibility(View.VISIBLE);
			holder.imageUrls = (String[]) ((Map)items.get(position)).get("imgs");
			if (holder.imageUrls != null) {
				context.getResources();
				// Slot n is shown and loaded only when at least n+1 URLs exist. For example, two
				// URLs fill the first and second slots, and the third and fourth only get a white
				// background with their visibility left as it was.
				if (holder.imageUrls.length > 0) {// 第一张
					holder.firstImage.setVisibility(View.VISIBLE);
					imageLoader.displayImage(holder.imageUrls[0], holder.firstImage, displayOptions);
				} else {
					// An empty array hides all four slots.
					holder.firstImage.setVisibility(View.GONE);
					holder.secondImage.setVisibility(View.GONE);
					holder.thirdImage.setVisibility(View.GONE);
					holder.fourthImage.setVisibility(View.GONE);
					holder.firstImage.setBackgroundColor(Color.WHITE);
				}

				if (holder.imageUrls.length > 1) {// 第二张
					holder.secondImage.setVisibility(View.VISIBLE);
					imageLoader.displayImage(holder.imageUrls[1], holder.secondImage, displayOptions);
				} else {
					holder.secondImage.setBackgroundColor(Color.WHITE);
				}

				if (holder.imageUrls.length > 2) {// 第三张
					holder.thirdImage.setVisibility(View.VISIBLE);
					imageLoader.displayImage(holder.imageUrls[2], holder.thirdImage, displayOptions);
				} else {
					holder.thirdImage.setBackgroundColor(Color.WHITE);
				}

				if (holder.imageUrls.length > 3) {// 第四张
					holder.fourthImage.setVisibility(View.VISIBLE);
					imageLoader.displayImage(holder.imageUrls[3], holder.fourthImage, displayOptions);
				} else {
					holder.fourthImage.setBackgroundColor(Color.WHITE);
				}
			}
		}
		else
		{
			holder.photoLayout.setVisibility(View.GONE);
		}

		
		// A new listener is built on each bind, so a recycled view opens the position it now
		// shows.
		BrokeClickListener listener = new BrokeClickListener(this, position);
		convertView.setOnClickListener(listener);

		return convertView;
	}

}
