/*
 * Keeps the logo, text, badge and phone-button views of one ShopListAdapter row, so a recycled row
 * is refilled without lookups.
 */
package com.drasalin.dyt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ShopHolder {
	ImageView photo;
	TextView shopName;
	TextView address;
	TextView reviewCount;
	TextView distance;
	ImageView zhenBadge;
	ImageView huiBadge;
	ImageView phoneButton;
	String phone = "";
	final ShopListAdapter owner;
	
	ShopHolder(ShopListAdapter shopListAdapter) {
		this.owner = shopListAdapter;
	}
}
