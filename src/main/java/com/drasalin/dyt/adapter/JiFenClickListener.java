/*
 * Opens JiFenCheck for one JiFenListAdapter row and passes the row's "id" value as the "id" extra.
 */
package com.drasalin.dyt.adapter;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.JiFenCheck;

import java.util.HashMap;

class JiFenClickListener implements View.OnClickListener {
	private int position;
	final JiFenListAdapter owner;
	
	public JiFenClickListener(JiFenListAdapter jiFenListAdapter,int index) {
		this.owner = jiFenListAdapter;
		this.position = index;
	}

	@Override
	public void onClick(View v) {
		 // A String cast lets null through, so a row without "id" starts JiFenCheck with a null
		 // extra rather than throwing.
		 String id = (String) ((HashMap) owner.items.get(position)).get("id");
		 Intent intent = new Intent(owner.context, JiFenCheck.class);
		 intent.putExtra("id", id);
		 owner.context.startActivity(intent);
	
	}

}
