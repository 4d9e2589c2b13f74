/*
 * Caches one gift row's image, title, point, price, stock, plus-price and label views, plus the
 * owning adapter, so rebinding a recycled row needs no view lookups.
 */
package com.drasalin.dyt.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PresentHolder {
	TextView titleView;
	ImageView photoView;
	TextView pointView;
	TextView priceView;
	TextView stockView;
	TextView extraView;
	TextView plusView;
	LinearLayout plusLayout;
	TextView priceLabelView;
	TextView plusLabelView;
	final PresentAdapter owner;

    PresentHolder(PresentAdapter owner) {
    	this.owner = owner;
	}
}
