/*
 * Caches the name, time, address and photo views of one NewsAdapter row, along with that adapter.
 */
package com.drasalin.dyt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SimpleItemHolder {
	TextView nameView;
	TextView timeView;
	TextView addressView;
	ImageView photoView;
	final NewsAdapter owner;

    SimpleItemHolder(NewsAdapter owner) {
    	this.owner = owner;
	}
}
