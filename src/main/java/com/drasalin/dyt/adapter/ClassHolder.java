/*
 * Caches a category row's poster and name views so a recycled row skips findViewById.
 */
package com.drasalin.dyt.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ClassHolder {
	ImageView photoView;
	TextView nameView;
	final ClassAdapter owner;

    ClassHolder(ClassAdapter owner) {
    	this.owner = owner;
	}
}
