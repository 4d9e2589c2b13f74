/*
 * Holds the name, time, address, photo and tag views of one NewsAdapter row, plus that owning
 * adapter.
 */
package com.drasalin.dyt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ImageItemHolder {
	TextView nameView;
	TextView timeView;
	TextView addressView;
	ImageView photoView;
	ImageView tagView;
	final NewsAdapter owner;

    ImageItemHolder(NewsAdapter owner) {
    	this.owner = owner;
	}
}
