/*
 * On a tap, logs a "businessOnClick" analytics event with the row's map as its attributes. It then
 * opens NearShopInfo with the row's "shopUrl" value as the "url" extra.
 */
package com.drasalin.dyt.adapter;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.NearShopInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

class ShopClickListener implements View.OnClickListener {
	int position;
	final ShopListAdapter owner;
	
	public ShopClickListener(ShopListAdapter shopListAdapter, int index) {
		this.owner = shopListAdapter;
		this.position = index;
	}

	@Override
	public void onClick(View v) {

		MobclickAgent.onEvent(owner.context, "businessOnClick", (Map) owner.items.get(position));
		// The "shopUrl" value must be a String. A missing one throws NullPointerException after
		// the analytics event has been sent.
		String url = ((String) ((HashMap) owner.items.get(position)).get("shopUrl")).toString();
		Intent intent = new Intent();
		intent.setClass(owner.context, NearShopInfo.class);
		intent.putExtra("url", url);
		owner.context.startActivity(intent);
	}

}
