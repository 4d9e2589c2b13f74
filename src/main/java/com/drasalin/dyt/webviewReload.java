/*
 * Passes the URL through the background step unchanged, so onPostExecute loads it into the
 * activity's WebView on the UI thread.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;

class webviewReload extends AsyncTask<String, Void, String> {
	final NearShopInfo activity;

	webviewReload(NearShopInfo activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... arg0) {
		return arg0[0].toString();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		activity.shopWebView.loadUrl(result);
	}
}
