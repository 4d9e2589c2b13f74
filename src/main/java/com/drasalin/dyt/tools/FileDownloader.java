/*
 * Downloads a URL to a fixed file in external storage while updating a progress dialog, returning
 * that file, or null without connecting when external storage isn't mounted.
 */
package com.drasalin.dyt.tools;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 文件下载器 */
public class FileDownloader {

	public static File downloadApk(String url, ProgressDialog pb) throws IOException {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL mUpdateUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) mUpdateUrl.openConnection();
			try {
				conn.setConnectTimeout(5000);
				// The dialog maximum is the Content-Length, which is -1 when the server omits it.
				pb.setMax(conn.getContentLength());
				InputStream is = conn.getInputStream();
				try {
					// Fixed name, so each download overwrites the previous file.
					File myTempFile = new File(Environment.getExternalStorageDirectory(), "updata.apk");
					FileOutputStream fos = new FileOutputStream(myTempFile);
					try {
						BufferedInputStream bis = new BufferedInputStream(is);
						byte[] buffer = new byte[1024];
						int len;
						int total = 0;
						while ((len = bis.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
							// Progress is the running byte total; after three full 1024-byte reads
							// it is 3072.
							total += len;
							pb.setProgress(total);
						}
						bis.close();
					} finally {
						fos.close();
					}
					return myTempFile;
				} finally {
					is.close();
				}
			} finally {
				conn.disconnect();
			}
		}
		return null;
	}
}
