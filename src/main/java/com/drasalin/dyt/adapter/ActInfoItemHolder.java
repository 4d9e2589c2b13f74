/*
 * Holds the text and image views of one EventAdapter row, so a recycled row view can be refilled
 * without looking its children up again.
 */
package com.drasalin.dyt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ActInfoItemHolder {
	TextView title;
	TextView time;
	TextView address;
	TextView content;
	TextView extra;
	TextView tag;
	ImageView firstImage;
	ImageView secondImage;
	ImageView stateIcon;
	final EventAdapter owner;
	
	ActInfoItemHolder(EventAdapter eventAdapter) {
		this.owner = eventAdapter;
	}

}
