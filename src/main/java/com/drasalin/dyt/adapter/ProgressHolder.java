/*
 * Caches a progress row's title and progress text views together with the owning adapter.
 */
package com.drasalin.dyt.adapter;

import android.widget.TextView;

class ProgressHolder {
	public TextView titleView;
	public TextView progressView;
	final ProgressAdapter owner;

    ProgressHolder(ProgressAdapter owner) {
    	this.owner = owner;
	}
}
