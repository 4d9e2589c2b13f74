package com.drasalin.dyt.adapter;

import android.widget.TextView;

/**
 * Name text of one NameListAdapter row, kept as the row's tag.
 */
class NameHolder2 {
	TextView name;
	final NameListAdapter owner;
	
	NameHolder2(NameListAdapter nameListAdapter) {
		this.owner = nameListAdapter;
	}

}
