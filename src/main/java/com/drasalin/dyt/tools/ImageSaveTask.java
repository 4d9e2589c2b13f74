/*
 * Runs BitmapDownloader on a background thread, then on the main thread either shows a failure
 * toast or passes the bitmap and the activity to ImageUtil.saveBitmap.
 */
package com.drasalin.dyt.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.drasalin.dyt.util.ImageUtil;
import com.drasalin.dyt.util.ToastUtil;

/**
 * Downloads the picture at a url and puts it into the photo gallery.
 */
public class ImageSaveTask extends AsyncTask<String, Void, Bitmap> {

	private final Activity activity;

	public ImageSaveTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// Only the first url is used; executing with no argument throws here.
		return BitmapDownloader.download(urls[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null)
			ToastUtil.show("图片保存失败");
		else
			ImageUtil.saveBitmap(activity, bitmap);
	}
}
