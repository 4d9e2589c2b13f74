/*
 * On a tap, opens SDygaCameraList with the row item's "id", and its "classname" under the "name"
 * extra.
 */
package com.drasalin.dyt.adapter;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.eservice.SDygaCameraList;

import java.util.HashMap;

class ClassClickListener implements View.OnClickListener {
	final ClassAdapter owner;
	int position;
	
	public ClassClickListener(ClassAdapter adapter, int position) {
		this.owner = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// The item is looked up at click time by the stored position, so if the list changed after
		// binding, the click uses whatever sits there now. Both values are cast to String.
		HashMap item_map = (HashMap <String, String>) owner.items.get(position);
		
		Intent intent = new Intent(owner.context, SDygaCameraList.class);
		intent.putExtra("id", (String) item_map.get("id"));
		intent.putExtra("name", (String) item_map.get("classname"));
		owner.context.startActivity(intent);
	}
}
