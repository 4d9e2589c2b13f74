/*
 * On a tap, opens SginInfoActivity with the row item's url, title, id and point as string extras,
 * the id going under "presentID".
 */
package com.drasalin.dyt.adapter;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.SginInfoActivity;

import java.util.HashMap;

class PresentClickListener implements View.OnClickListener {
	final PresentAdapter owner;
	int position;
	
	public PresentClickListener(PresentAdapter signActivityTest, int position) {
		this.owner = signActivityTest;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(owner.context, SginInfoActivity.class);
		// Values are read at click time through the stored position and converted with toString,
		// so an item missing any of the four keys throws NullPointerException.
		intent.putExtra("url", ((HashMap)owner.items.get(position)).get("url").toString());
		intent.putExtra("title", ((HashMap)owner.items.get(position)).get("title").toString());
		intent.putExtra("presentID", ((HashMap)owner.items.get(position)).get("id").toString());
		intent.putExtra("point", ((HashMap)owner.items.get(position)).get("point").toString());
		owner.context.startActivity(intent);
	}
}
