/*
 * Keeps the content and time views of one NewsListAdapter row for reuse.
 */
package com.drasalin.dyt.adapter;

import android.widget.TextView;

 class NewsHolder {
	TextView content;
	TextView time;
	final NewsListAdapter owner;
	
	NewsHolder(NewsListAdapter newsListAdapter) {
		this.owner = newsListAdapter;
	}

}
