/*
 * Fetches the review count for the topic page. When a count comes back, it calls the page's
 * "dytcb" handler with activity.callbakJson, and the reply callback ignores its data. The request
 * goes through fetchJson with the activity's cache file name.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.WVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

class newsSpecialCountSpecialCountTask extends AsyncTask<String, String, String> {
	final newsSpecialCount activity;

	newsSpecialCountSpecialCountTask(newsSpecialCount activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			String postUrl = urls[0].toString();
			DytUtils dyt_utils = new DytUtils();
	        // Only JSONException is caught; it is logged and null is returned, so no callback is
	        // sent.
	        JSONObject httpRet=dyt_utils.fetchJson(postUrl, activity.CacheFileName);//解析Json
	    	int retStatus = httpRet.getInt("status");
			JSONObject body=httpRet.getJSONObject("body");
			// Only whether num is present matters: onPostExecute sends callbakJson, not num.
			String num=body.getString("num");
			return num;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result skips the page callback entirely.
		if (result != null)
		activity.jsClent.callHandler("dytcb", activity.callbakJson,new  WVJBWebViewClient.WVJBResponseCallback() {
					@Override
					public void callback(Object data) {
					}
				});
		super.onPostExecute(result);
	}
}
