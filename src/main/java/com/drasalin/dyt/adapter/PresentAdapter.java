/*
 * Binds gift rows from maps with image, title, point, price, stock, plus-price and history fields,
 * keeping each inflated row's views in a PresentHolder tag. On the first inflation it records the
 * normal text colors of the seven views that greyableViews lists. Later binds either grey those
 * views for history items or restore the recorded colors. Each row gets a PresentClickListener
 * holding the adapter and the position.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.tools.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class PresentAdapter extends BaseAdapter {
	Context context;
    List items;
    private LayoutInflater inflater;
	public ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	/**
	 * Normal text colors, index-aligned with greyableViews. They are shared by all rows, which
	 * relies on every inflated row starting with the same layout colors.
	 */
	private ColorStateList[] defaultColors;
    
    public PresentAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		
		imageLoader = ImageLoaderHelper.init(context);
		// Uses the small default drawable for all three arguments.
		displayOptions = ImageLoaderHelper.createDisplayOptions(
				R.drawable.image_item_default_small,
				R.drawable.image_item_default_small,
				R.drawable.image_item_default_small);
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
		PresentHolder presentHolder;
		if (convertView == null) {
			presentHolder = new PresentHolder(this);
			
			convertView = inflater
					.inflate(R.layout.list_item_present, parent, false);
			
			presentHolder.photoView = (ImageView) convertView
					.findViewById(R.id.thumb);
			
			presentHolder.titleView = (TextView) convertView
					.findViewById(R.id.present_title);
			
			presentHolder.pointView = (TextView) convertView
					.findViewById(R.id.present_point);
			
			presentHolder.priceView = (TextView) convertView
					.findViewById(R.id.price);
			
			presentHolder.stockView = (TextView) convertView
					.findViewById(R.id.stock);
			
			presentHolder.priceLabelView = (TextView) convertView
					.findViewById(R.id.price_label);
			
			presentHolder.plusLayout = (LinearLayout) convertView
					.findViewById(R.id.plus_layout);
			
			presentHolder.plusView = (TextView) convertView
					.findViewById(R.id.plus_point);
			
			presentHolder.plusLabelView = (TextView) convertView
					.findViewById(R.id.plus_label);
			
			presentHolder.extraView = (TextView) convertView
					.findViewById(R.id.pValue);
			
			// Filled once, on the first inflation, which comes before any bind can reach the
			// restore loop below.
			if (defaultColors == null) {
				TextView[] views = greyableViews(presentHolder);
				defaultColors = new ColorStateList[views.length];
				for (int i = 0; i < views.length; i++) {
					defaultColors[i] = views[i].getTextColors();
				}
			}
			convertView.setTag(presentHolder);
		} else {
			presentHolder = (PresentHolder) convertView.getTag();
		}
		
		imageLoader.displayImage(((HashMap)items.get(position)).get("img").toString(), presentHolder.photoView, displayOptions);
		
		presentHolder.titleView.setText(((HashMap)items.get(position)).get("title").toString());
		
		presentHolder.pointView.setText(((HashMap)items.get(position)).get("point").toString());
		
		
		// The plus price shows only if its trimmed value is neither "0" nor empty: " 5 " shows as
		// "5", while "0" or "  " hides the whole plus layout.
		if (!"0".equals(((HashMap)items.get(position)).get("plusprice").toString().trim()) &&
				!"".equals(((HashMap)items.get(position)).get("plusprice").toString().trim())){
			presentHolder.plusLayout.setVisibility(View.VISIBLE);
			presentHolder.plusView.setText(((HashMap)items.get(position)).get("plusprice").toString().trim());
		} else {
			presentHolder.plusLayout.setVisibility(View.GONE);
		}
		
		
		// History items ("isHistory" of "1") turn all seven greyable views one fixed grey; the
		// title and photo keep their colors.
		if ("1".equals(((HashMap)items.get(position)).get("isHistory").toString())) {
			presentHolder.pointView.setTextColor(Color.parseColor("#999999"));
			presentHolder.priceView.setTextColor(Color.parseColor("#999999"));
			presentHolder.stockView.setTextColor(Color.parseColor("#999999"));
			presentHolder.priceLabelView.setTextColor(Color.parseColor("#999999"));
			presentHolder.plusLabelView.setTextColor(Color.parseColor("#999999"));
			presentHolder.plusView.setTextColor(Color.parseColor("#999999"));
			presentHolder.extraView.setTextColor(Color.parseColor("#999999"));
		} else {
			// Restores colors by index, so greyableViews must keep the order it had when
			// defaultColors was filled.
			TextView[] views = greyableViews(presentHolder);
			for (int i = 0; i < views.length; i++) {
				views[i].setTextColor(defaultColors[i]);
			}
		}
		presentHolder.pointView.setText(((HashMap)items.get(position)).get("point").toString());
		// Puts "价格：" (price) before the price value; the stock line reads "已领（n份）", meaning n
		// portions claimed.
		presentHolder.priceView.setText("价格：" + ((HashMap)items.get(position)).get("price").toString());
		presentHolder.stockView.setText("已领（" + ((HashMap)items.get(position)).get("stock").toString() + "份）");
		
		
		convertView.setOnClickListener(new PresentClickListener(PresentAdapter.this, position));
		return convertView;
	}

	/**
	 * The single source of the view order used both to record and to restore colors.
	 */
	private TextView[] greyableViews(PresentHolder holder) {
		return new TextView[] { holder.pointView, holder.priceView, holder.stockView,
				holder.priceLabelView, holder.plusLabelView, holder.plusView, holder.extraView };
	}
}
