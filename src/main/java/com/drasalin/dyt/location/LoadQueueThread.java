/*
 * Worker loop for ImageLoader2. It drains the shared queue in order, downloading each URL, caching
 * it as a soft reference even when the bitmap is null, and posting the request to the handler.
 * When the queue is empty it waits on itself, which is the lock that load notifies.
 */
package com.drasalin.dyt.location;

import android.os.Message;

import com.drasalin.dyt.tools.BitmapDownloader;

import java.lang.ref.SoftReference;

class LoadQueueThread implements Runnable{
	
	final ImageLoader2 loader;
	LoadQueueThread(ImageLoader2 loader){
		this.loader = loader;
	}
	
	public void run() {
		while(loader.running){
			
			while(loader.queue.size()>0){
				LoadRequest request = (LoadRequest) loader.queue.remove(0);
				request.bitmap = BitmapDownloader.download(request.url);
				
				ImageLoader2.cache.put(request.url, new SoftReference(request.bitmap));
				
				if(loader.handler != null){
					Message message = loader.handler.obtainMessage();
					message.obj = request;
					loader.handler.sendMessage(message);
				}
				
			}
			
			synchronized(this) {
				try {
					if(loader.queue.size()==0) wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
	
			
		}
	}
}
