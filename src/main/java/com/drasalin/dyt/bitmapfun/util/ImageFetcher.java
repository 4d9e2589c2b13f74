package com.drasalin.dyt.bitmapfun.util;

import android.content.Context;
import android.widget.ImageView;

import com.drasalin.dyt.tools.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * Loads pictures from their urls into ImageViews in the background, with a loading picture and a
 * cache (through the image loader); loading can be paused while a list is flung.
 */
public class ImageFetcher {

	private final ImageLoader loader;
	private final int imageSize;
	private DisplayImageOptions options;

	/** imageSize: the pictures are decoded at about this many pixels on their longer side. */
	public ImageFetcher(Context context, int imageSize) {
		this.loader = ImageLoaderHelper.init(context);
		this.imageSize = imageSize;
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public void setLoadingImage(int resId) {
		options = ImageLoaderHelper.createDisplayOptions(resId, resId, resId);
	}

	public void loadImage(Object data, ImageView imageView) {
		if (data == null)
			return;
		loader.displayImage(String.valueOf(data), new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(imageView),
				options, new ImageSize(imageSize, imageSize), null, null);
	}

	public void setPauseWork(boolean pause) {
		if (pause)
			loader.pause();
		else
			loader.resume();
	}

	public void setPaused(boolean pause) {
		setPauseWork(pause);
	}
}
