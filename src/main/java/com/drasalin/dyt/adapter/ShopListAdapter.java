/*
 * Binds a list of shop HashMaps to rows showing a logo, several text lines, two optional badges
 * and a phone button, and reuses row views through ShopHolder tags. Logos load through one
 * Universal Image Loader instance. A tap on a row goes to ShopClickListener. The phone button gets
 * its first number as its tag and a ShopPhoneClickListener.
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

/**
 * 附近的商家适配器
 */
public class ShopListAdapter extends BaseAdapter {
	/**
	 * Phone value of the row bound most recently. It is overwritten on every getView, so it
	 * reflects the last row drawn, not the one tapped.
	 */
	String lastTel = "";
	List items;
	Context context;
	private LayoutInflater inflater;

	public ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	public ShopListAdapter(Context context, List data) {
		super();
		this.items = data;
		this.context = context;
		inflater = LayoutInflater.from(context);

		imageLoader = ImageLoaderHelper.init(context);
		displayOptions = ImageLoaderHelper.createDisplayOptions(2130837505, 2130837505, 2130837505);
		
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
		ShopHolder holder;
		if (convertView == null) {
			holder = new ShopHolder(this);
			// With attachToRoot false, the parent supplies the layout parameters while the
			// ListView adds the view itself.
			convertView = inflater.inflate(2130903097, parent,false);

			holder.photo = ((ImageView) convertView.findViewById(R.id.list_item_shop_iv_img));
			holder.shopName = ((TextView) convertView.findViewById(R.id.list_item_shop_tv_name));
			holder.address = ((TextView) convertView.findViewById(R.id.list_item_shop_tv_address));
			holder.reviewCount = ((TextView) convertView.findViewById(R.id.list_item_shop_tv_reviewcount));
			holder.distance = ((TextView) convertView.findViewById(R.id.list_item_shop_tv_distance));
			holder.zhenBadge = ((ImageView) convertView.findViewById(R.id.list_item_shop_iv_zhen_badge));
			holder.huiBadge = ((ImageView) convertView.findViewById(R.id.list_item_shop_iv_hui_badge));
			holder.phoneButton = ((ImageView) convertView.findViewById(R.id.list_item_shop_iv_phone));

			convertView.setTag(holder);
		} else {
			holder = (ShopHolder) convertView.getTag();
		}
		holder.shopName.setText(((String) ((HashMap) items.get(position)).get("shopName")).toString());
		holder.address.setText(((String) ((HashMap) items.get(position)).get("shopFW")).toString());
		// The review count gets the 评论 suffix, so "12" shows as "12评论".
		holder.reviewCount.setText(((String) ((HashMap) items.get(position)).get("shopPLS")).toString() + "评论");
		holder.distance.setText(((String) ((HashMap) items.get(position)).get("shopJL")).toString());
		// 商家logo
		imageLoader.displayImage(((String) ((HashMap) items.get(position)).get("shopImg")).toString(),holder.photo, displayOptions);
		
		// A badge shows only when its flag is exactly "1", so " 1" hides it. Both branches set
		// visibility, so a recycled row drops the previous row's badge.
		if ("1".equals(((String) ((HashMap) items.get(position)).get("isZhen")).toString())) {
			holder.zhenBadge.setVisibility(View.VISIBLE);
		} else {
			holder.zhenBadge.setVisibility(View.GONE);
		}

		if ("1".equals(((String) ((HashMap) items.get(position)).get("isHui")).toString())) {
			holder.huiBadge.setVisibility(View.VISIBLE);
		} else {
			holder.huiBadge.setVisibility(View.GONE);
		}

		// 电话
		lastTel = ((String) ((HashMap) items.get(position)).get("shopTEL")).toString();

		// Only the first entry of a comma-separated list is kept, so "111,222" gives "111". A
		// string without a comma is used as it is.
		String phone = lastTel.indexOf(",") < 0 ? lastTel : lastTel.split(",")[0];
		// An empty phone string gets a different background, and its tag and listener are cleared.
		if (lastTel == null || "".equals(lastTel)) {
			holder.phoneButton.setBackgroundResource(2130837712);
			holder.phoneButton.setTag(null);
			holder.phoneButton.setOnClickListener(null);
		} else {
			// Both branches set the background, the tag and the listener, so a recycled row never
			// keeps the previous row's number.
			holder.phoneButton.setBackgroundResource(2130837711);
			holder.phoneButton.setTag(phone);
			holder.phoneButton.setOnClickListener(new ShopPhoneClickListener(this));
		}

		// Replaced on each bind, so a recycled row view opens the shop it now shows.
		ShopClickListener listener = new ShopClickListener(this, position);
		convertView.setOnClickListener(listener);

		return convertView;
	}

}
