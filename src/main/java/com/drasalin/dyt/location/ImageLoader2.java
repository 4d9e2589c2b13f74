/*
 * Loads bitmaps for image views off the main thread, using a shared soft-reference cache. display
 * tags the view with its URL and calls load, which returns a cached bitmap or queues a LoadRequest
 * and wakes the LoadQueueThread started by the constructor. That thread downloads and caches each
 * image and hands the request to LoadHandler. The callback then sets the image only if the view's
 * tag still holds the same URL.
 */
package com.drasalin.dyt.location;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLoader2{	
	
	/**
	 * The cache is static, so every ImageLoader2 instance reads and fills the same URL-keyed map.
	 */
	static Map cache = Collections.synchronizedMap(new HashMap());
	boolean running = false;
	/**
	 * Built during construction, so it posts to the Looper of the constructing thread, which must
	 * have one.
	 */
	Handler handler = new LoadHandler(this);
	private Runnable queueRunnable = new LoadQueueThread(this);
	List queue = Collections.synchronizedList(new ArrayList());
	
	public ImageLoader2(){
		running = true;
		new Thread(queueRunnable).start();
	}
	
	/**
	 * A cached entry whose bitmap was collected is only removed here; the download is queued on
	 * the next call for that URL. A URL already waiting is not queued again, so only the first
	 * request's callback is notified.
	 */
	private Bitmap load(String url,ImageCallback callback){
		if(cache.containsKey(url)){
			SoftReference reference = (SoftReference) cache.get(url);
			Bitmap bitmap = (Bitmap) reference.get();
			if(bitmap != null){
				return bitmap;
			}else{
				cache.remove(url);
			}
		}else{
			LoadRequest request = new LoadRequest(this);
			request.url = url;
			request.callback = callback;
			if(!queue.contains(request)){
				queue.add(request);
				synchronized (queueRunnable) {
					queueRunnable.notify();
				}
			}
		}
		return null;
	}
	
	
	
	private ImageCallback switcherCallback(ImageSwitcher switcher, int resId){
		return new ImageSwitcherCallback(this,switcher,resId);
	}
	
	private ImageCallback viewCallback(ImageView view,int resId){
		return new ImageViewCallback(this,view,resId);
	}
	
	public void display(ImageSwitcher switcher,String url,int resId){

		try {
			if(url.indexOf("http")<0){
			url = ""+url;
			}
			switcher.setTag(url);
			Bitmap	bitmap = load(url,switcherCallback(switcher, resId));
			if(bitmap==null){
				switcher.setImageResource(resId);
			}else{
				switcher.setImageDrawable(new BitmapDrawable(bitmap));
			}
		
		} catch (Exception e) {
		
			
		}

	}
	
	public void display(ImageView view,String url,int resId){
		try {
			if(url.indexOf("http")<0){
			url = ""+url;
			}
			view.setTag(url);
			Bitmap bitmap = load(url,viewCallback(view, resId));
			if(bitmap==null){
				view.setImageResource(resId);
			}else{
				view.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
		
			
		}
	}
}
