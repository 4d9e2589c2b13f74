package com.drasalin.dyt.image;

import android.widget.ImageView;

import com.drasalin.dyt.tools.ImageLoaderHelper;

/**
 * Shows the picture at a url in an ImageView, with a picture of its own while loading, for no url
 * and on failure.
 */
public class ImageDisplayer {

	public void display(ImageView view, String url, int defaultResId) {
		ImageLoaderHelper.init(view.getContext()).displayImage(url, view,
				ImageLoaderHelper.createDisplayOptions(defaultResId, defaultResId, defaultResId));
	}
}
