/*
 * Keeps the photo view of one PhotoGridAdapter cell for reuse.
 */
package com.drasalin.dyt.adapter;

import android.widget.ImageView;

final class PhotoGridHolder {
	ImageView photo;
	final PhotoGridAdapter owner;
	
	PhotoGridHolder(PhotoGridAdapter photoGridAdapter) {
		this.owner = photoGridAdapter;
	}

}
