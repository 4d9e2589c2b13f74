/*
 * Receives the URL a queued load was for and the bitmap downloaded for it.
 */
package com.drasalin.dyt.location;

import android.graphics.Bitmap;

public interface  ImageCallback{
	 void onImageLoaded(String url,Bitmap bitmap);
}
