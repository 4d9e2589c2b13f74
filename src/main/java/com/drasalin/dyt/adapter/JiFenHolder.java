/*
 * Holds the name text and button of one JiFenListAdapter row for reuse.
 */
package com.drasalin.dyt.adapter;

import android.widget.Button;
import android.widget.TextView;

final class JiFenHolder {
	TextView name;
	Button button;
	final JiFenListAdapter owner;

	JiFenHolder(JiFenListAdapter jiFenListAdapter) {
		this.owner = jiFenListAdapter;
	}

}
