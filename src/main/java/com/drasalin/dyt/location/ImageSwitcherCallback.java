package com.drasalin.dyt.location;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageSwitcher;

class ImageSwitcherCallback implements ImageCallback{
	
	final ImageLoader2 loader;
	private final ImageSwitcher  switcher ;
	private final int resId;
	ImageSwitcherCallback(ImageLoader2 loader,ImageSwitcher switcher,int resId){
		this.loader = loader;
		this.switcher = switcher;
		this.resId = resId;
	}
	
	/**
	 * Same tag check as the ImageView callback. If the switcher moved on to another URL, it is
	 * left as it is.
	 */
	public void onImageLoaded(String url, Bitmap bitmap) {
		if(url.equals(switcher.getTag().toString())){
			if(bitmap != null){
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				
				switcher.setImageDrawable(drawable);
			}else{
				switcher.setImageResource(resId);
			}
		}
	}
	
	 
}
