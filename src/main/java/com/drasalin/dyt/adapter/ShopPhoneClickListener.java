package com.drasalin.dyt.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the shop's phone number, which the button carries as its tag.
 */
class ShopPhoneClickListener implements View.OnClickListener {
	final ShopListAdapter owner;

	ShopPhoneClickListener(ShopListAdapter shopListAdapter) {
		this.owner = shopListAdapter;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag()));
		owner.context.startActivity(intent);
	}
}
