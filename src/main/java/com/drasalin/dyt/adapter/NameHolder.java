/*
 * Caches a name row's icon and text views and keeps a reference to the owning adapter.
 */
package com.drasalin.dyt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NameHolder {
	ImageView iconView;
	TextView nameView;
	final NameAdapter owner;

    NameHolder(NameAdapter owner) {
    	this.owner = owner;
	}
}
