/*
 * Opens PaiPicinfoActivity with the "id" value of a row map captured at construction, and starts
 * it from the owning CardAdapter's context.
 */
package com.drasalin.dyt.adapter;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.PaiPicinfoActivity;

import java.util.HashMap;

class PaiPicClickListener implements View.OnClickListener {
	HashMap item;
	int position;
	final CardAdapter owner;

	public PaiPicClickListener(CardAdapter cardAdapter, int index, HashMap item) {
		this.owner = cardAdapter;
		this.position = index;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context, PaiPicinfoActivity.class);
		// Reads the captured map, so the adapter's list is not looked up again when the tap
		// happens.
		intent.putExtra("id", item.get("id").toString());
		owner.context.startActivity(intent);
	}

}
