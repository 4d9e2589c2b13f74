/*
 * Caches an interest tile's label view and keeps a reference to its owning adapter.
 */
package com.drasalin.dyt.adapter;

import android.widget.TextView;

final class InterestHolder {
	TextView label;
	final InterestAdapter owner;

    InterestHolder(InterestAdapter owner) {
    	this.owner = owner;
	}
}
