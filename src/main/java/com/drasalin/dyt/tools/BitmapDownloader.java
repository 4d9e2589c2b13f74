/*
 * Fetches the url over HttpURLConnection and decodes the body into a Bitmap, with 15 s connect and
 * 30 s read timeouts. The nested finally blocks close the stream before disconnecting, and any
 * exception yields null.
 */
package com.drasalin.dyt.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture.
 */
public class BitmapDownloader {

	/** The picture at the url, null when it can't be had. */
	public static Bitmap download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			try {
				InputStream in = connection.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
