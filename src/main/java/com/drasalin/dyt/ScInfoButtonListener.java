package com.drasalin.dyt;

import android.content.Intent;
import android.view.View;

/**
 * Handles both header buttons: back finishes ScInfo, and show opens NearShopInfo with the shop
 * "url" stored in shopinfo by ScInfoDetailTask.
 */
class ScInfoButtonListener implements View.OnClickListener {
	final ScInfo scInfo;
	ScInfoButtonListener(ScInfo scInfo) {
		this.scInfo=scInfo;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sc_info_back:
			this.scInfo.finish();
			break;
		case R.id.sc_info_show:
			Intent getsc = new Intent();
			getsc.setClass(this.scInfo, NearShopInfo.class);
			getsc.putExtra("url", (String) this.scInfo.shopinfo.get("url"));
			this.scInfo.startActivity(getsc);
			break;
		}
	}

}
