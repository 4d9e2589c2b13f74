package com.drasalin.dyt.location;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageViewCallback implements ImageCallback{
	
	final ImageLoader2 loader;
	private final ImageView view ;
	private final int resId;
	ImageViewCallback(ImageLoader2 loader,ImageView view,int resId){
		this.loader = loader;
		this.view = view;
		this.resId = resId;
	}
	
	/**
	 * A recycled view whose tag now holds another URL is left as it is, not given the stale bitmap.
	 */
	public void onImageLoaded(String url, Bitmap bitmap) {
		if(url.equals(view.getTag().toString())){			
			if(bitmap != null){
				view.setImageBitmap(bitmap);
			}else{
				view.setImageResource(resId);
			}
		}
	}
	
	 
}
