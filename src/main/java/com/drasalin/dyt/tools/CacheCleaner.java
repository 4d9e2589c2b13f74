package com.drasalin.dyt.tools;

import android.app.Activity;
import android.text.TextUtils;

import com.drasalin.dyt.manager.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Clears what the older screens keep (their cache files and pictures) and leaves the app.
 */
public class CacheCleaner {

	/** Deletes the cache directory's files, the screens' data files and the pictures; logs out. */
	public void clearCache(Activity activity, String cacheDir) {
		if (!TextUtils.isEmpty(cacheDir))
			deleteFiles(new File(cacheDir));
		clearLoginCache(activity);
		ImageLoader loader = ImageLoaderHelper.init(activity);
		loader.clearMemoryCache();
		loader.clearDiskCache();
		UserManager.getInstance().logout();
	}

	/** Deletes the data files the screens kept (".dat" and ".json" in the app's files). */
	public void clearLoginCache(Activity activity) {
		File[] files = activity.getFilesDir().listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isFile() && (file.getName().endsWith(".dat") || file.getName().endsWith(".json")))
				file.delete();
		}
	}

	public void exitApp(Activity activity) {
		activity.finishAffinity();
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
				deleteFiles(file);
			file.delete();
		}
	}
}
