package com.drasalin.dyt.adapter;

import android.view.View;

import com.drasalin.dyt.tools.DytJumpCenter;

import java.util.HashMap;

/**
 * Passes the clicked item's map to DytJumpCenter and calls jump(), the same as
 * NameListClickListener.
 */
class NewsClickListener implements View.OnClickListener {
	int position;
	final NewsListAdapter owner;
	
	public NewsClickListener(NewsListAdapter newsListAdapter, int position) {
		this.owner = newsListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		DytJumpCenter jc = new DytJumpCenter(owner.context, (HashMap) owner.items.get(position));
		jc.jump();
	}

}
