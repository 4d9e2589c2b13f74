/*
 * Caches a log row's title and message views together with the owning adapter.
 */
package com.drasalin.dyt.adapter;

import android.widget.TextView;

class SignLogHolder {
	TextView titleView;
	TextView messageView;
	final SignLogAdapter owner;

    SignLogHolder(SignLogAdapter owner) {
    	this.owner = owner;
	}
}
