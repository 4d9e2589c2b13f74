package com.drasalin.dyt;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's views, so ScInfoAdapter.getView skips findViewById on recycled rows.
 */
class ScInfoHolder {
	final ScInfo scInfo;
	public TextView sc_info_item_name;
	public TextView sc_info_item_time;
	public ImageView sc_info_item_thumb;
	
	ScInfoHolder(ScInfo scInfo) {
		this.scInfo=scInfo;
	}

}
