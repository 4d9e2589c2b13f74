/*
 * Caches the views of one NewsAdapter row type: name, time, address, status, photo, badge with its
 * layout, and tag.
 */
package com.drasalin.dyt.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class LinkedItemHolder {
	TextView nameView;
	TextView timeView;
	TextView addressView;
	ImageView statusView;
	ImageView photoView;
	ImageView badgeView;
	LinearLayout badgeLayout;
	ImageView tagView;
	final NewsAdapter owner;

    LinkedItemHolder(NewsAdapter owner) {
    	this.owner = owner;
	}
}
