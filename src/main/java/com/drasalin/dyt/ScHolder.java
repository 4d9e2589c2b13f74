/*
 * Holds the image and two text views of one list row so ScAdapter can reuse them without repeated
 * findViewById lookups.
 */
package com.drasalin.dyt;

import android.widget.ImageView;
import android.widget.TextView;

class ScHolder{
	public ImageView sc_img;
	final ScMain scMain;
	public TextView sc_name;
	public TextView sc_care;
	 
	ScHolder(ScMain scMain){
		this.scMain = scMain;
	}
}
