/*
 * Holds the title, time and state-icon views of one BrokeSimpleAdapter row, so a recycled row is
 * refilled without view lookups.
 */
package com.drasalin.dyt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BrokeSimpleHolder {

	public TextView title;// 吐槽内容
	public TextView time;// 吐槽时间
	public ImageView stateIcon;// 吐槽状态
	final BrokeSimpleAdapter owner;
	
	BrokeSimpleHolder(BrokeSimpleAdapter brokeSimpleAdapter) {
		this.owner = brokeSimpleAdapter;
	}

}
