/*
 * Opens BrokeDetails for one BrokeSimpleAdapter row, with its "url" value as the "brokeUrl" extra
 * and its "id" value as "id". Unlike BrokeClickListener, it logs no analytics event.
 */
package com.drasalin.dyt.adapter;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.BrokeDetails;

import java.util.Map;

class BrokeSimpleClickListener implements View.OnClickListener {
	int position;
	final BrokeSimpleAdapter owner;
	
	public BrokeSimpleClickListener(BrokeSimpleAdapter brokeSimpleAdapter, int position) {
		this.owner = brokeSimpleAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(owner.context, BrokeDetails.class);
		// A missing "url" or "id" throws NullPointerException from toString.
		intent.putExtra("brokeUrl", ((Map) owner.items.get(position)).get("url").toString());
		intent.putExtra("id", ((Map) owner.items.get(position)).get("id").toString());
		owner.context.startActivity(intent);
	}

}
