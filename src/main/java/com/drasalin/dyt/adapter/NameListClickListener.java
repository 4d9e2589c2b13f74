/*
 * On a tap, builds a DytJumpCenter from the adapter's context and the HashMap at the stored index,
 * then calls jump on it.
 */
package com.drasalin.dyt.adapter;

import android.view.View;

import com.drasalin.dyt.tools.DytJumpCenter;

import java.util.HashMap;

class NameListClickListener implements View.OnClickListener {
	int position;
	final NameListAdapter owner;
	
	public NameListClickListener(NameListAdapter nameListAdapter, int position) {
		this.owner = nameListAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		DytJumpCenter jc = new DytJumpCenter(owner.context, (HashMap) owner.items.get(position));
		jc.jump();
	}

}
