/*
 * Runs on the loader's handler thread and hands each finished request's URL and bitmap to its
 * callback.
 */
package com.drasalin.dyt.location;

import android.os.Handler;
import android.os.Message;

class LoadHandler extends Handler{
	final ImageLoader2 loader;
	LoadHandler(ImageLoader2 loader){
		this.loader = loader;
	}
	
	public void handleMessage(Message msg) {
		LoadRequest request = (LoadRequest) msg.obj;
		request.callback.onImageLoaded(request.url, request.bitmap);
	};
}
