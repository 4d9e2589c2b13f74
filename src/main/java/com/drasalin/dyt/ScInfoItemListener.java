package com.drasalin.dyt;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

/**
 * Opens NewsCount for a clicked row, passing its "id" and "url" from scList and the fixed type
 * "min_img". The row is read at click time, using the position captured when the view was bound.
 */
class ScInfoItemListener implements View.OnClickListener {
	final ScInfoAdapter adapter;
	int mPosition;
	
	public ScInfoItemListener(ScInfoAdapter adapter, int pos) {
		this.adapter = adapter;
		mPosition = pos;
	}
	@Override
	public void onClick(View v) {
		Intent getsc = new Intent();
		getsc.setClass(this.adapter.context, NewsCount.class);
		getsc.putExtra("id", ((HashMap) this.adapter.scInfo.scList.get(mPosition)).get("id").toString());
		getsc.putExtra("newsUrl", ((HashMap) this.adapter.scInfo.scList.get(mPosition)).get("url").toString());
		getsc.putExtra("types", "min_img");
		this.adapter.context.startActivity(getsc);
	}
}
