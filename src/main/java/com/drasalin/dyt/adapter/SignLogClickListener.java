/*
 * On a tap, opens SginExchange with the row item's "url" as a string extra, read at click time
 * through the stored position.
 */
package com.drasalin.dyt.adapter;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.SginExchange;

import java.util.HashMap;

class SignLogClickListener implements View.OnClickListener {
	final SignLogAdapter owner;
	int position;
	
	public SignLogClickListener(SignLogAdapter signActivityTest, int position) {
		this.owner = signActivityTest;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(owner.context, SginExchange.class);
		intent.putExtra("url", ((HashMap)owner.items.get(position)).get("url").toString());
		owner.context.startActivity(intent);
	}
}
