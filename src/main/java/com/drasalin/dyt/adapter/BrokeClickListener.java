/*
 * Handles a tap on a BrokeListAdapter row. It logs a "brokedetail" MobclickAgent analytics event,
 * then opens BrokeDetails with the row's "url" and "id" values as the "brokeUrl" and "id" extras.
 */
package com.drasalin.dyt.adapter;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.BrokeDetails;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

class BrokeClickListener implements View.OnClickListener {
	/**
	 * Index into owner.items, fixed when getView builds the listener, so the listener reads
	 * whatever row sits at that index at tap time.
	 */
	int position;
	final BrokeListAdapter owner;

	public BrokeClickListener(BrokeListAdapter brokeListAdapter, int position) {
		this.owner = brokeListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(owner.context, "brokedetail");
		Intent intent = new Intent();
		intent.setClass(owner.context, BrokeDetails.class);
		intent.putExtra("brokeUrl", ((Map) owner.items.get(position)).get("url").toString());
		intent.putExtra("id", ((Map) owner.items.get(position)).get("id").toString());
		owner.context.startActivity(intent);
	}

}
