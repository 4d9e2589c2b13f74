/*
 * On a tap, opens SDygaPlay with the row item's "id" and "name" as string extras.
 */
package com.drasalin.dyt.adapter;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.eservice.SDygaPlay;
import com.drasalin.dyt.tools.DytUtils;

import java.util.HashMap;

class NameClickListener implements View.OnClickListener {
	final NameAdapter owner;
	int position;
	
	public NameClickListener(NameAdapter adapter, int position) {
		this.owner = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		DytUtils util = new DytUtils();
		// Reads the stored user id and access token through a new DytUtils before building the
		// intent.
		util.getPref(owner.context, "userID");
		util.getPref(owner.context, "userAcctoken");
		
		// The item is fetched at click time by the stored position, so later changes to the list
		// decide which item opens.
		HashMap item_map = (HashMap <String, String>) owner.items.get(position);
		
		String can_intent = (String) item_map.get("id");
		
		Intent intent = new Intent(owner.context, SDygaPlay.class);
		intent.putExtra("id", (String) item_map.get("id"));
		intent.putExtra("name", (String) item_map.get("name"));
		owner.context.startActivity(intent);
	}
}
