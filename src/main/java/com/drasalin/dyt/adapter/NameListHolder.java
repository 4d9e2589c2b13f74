/*
 * Keeps the name view of one NameListAdapter row for reuse.
 */
package com.drasalin.dyt.adapter;

import android.widget.TextView;

class NameListHolder {
	TextView name;
	final NameListAdapter owner;
	
	NameListHolder(NameListAdapter nameListAdapter) {
		this.owner = nameListAdapter;
	}

}
