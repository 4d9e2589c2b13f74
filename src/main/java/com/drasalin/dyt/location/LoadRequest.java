/*
 * Carries one image load. Equality compares only URLs, which lets the queue's contains check skip
 * duplicates.
 */
package com.drasalin.dyt.location;

import android.graphics.Bitmap;

class LoadRequest{	
	
	String url;
	Bitmap bitmap; 
	ImageCallback callback;
	final ImageLoader2 loader;
	
	LoadRequest(ImageLoader2 loader){
		this.loader = loader;
	}
	
	public boolean equals(Object obj){
		return ((LoadRequest)obj).url.equals(url);
	}
}
