/*
 * Opens ActInfoActivity for one EventAdapter row and passes that row's "url" value as the "url"
 * extra. The row index is fixed when the listener is built.
 */
package com.drasalin.dyt.adapter;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.ActInfoActivity;

import java.util.HashMap;

class ActInfoClickListener implements View.OnClickListener {
	int position;
	final EventAdapter owner;
	
	public ActInfoClickListener(EventAdapter eventAdapter, int mPosition) {
		this.owner = eventAdapter;
		this.position = mPosition;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(owner.context, ActInfoActivity.class);
		// The row must be a HashMap whose "url" value is a String. A missing value throws
		// NullPointerException from toString.
		intent.putExtra("url", ((String) ((HashMap) owner.items.get(position)).get("url")).toString());
		owner.context.startActivity(intent);
	}

}
