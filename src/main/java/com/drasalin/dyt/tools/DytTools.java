package com.drasalin.dyt.tools;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * DytUtils under the names a few older screens call it by.
 */
public class DytTools extends DytUtils {

	public String getPreference(Context context, String key) {
		return getPref(context, key);
	}

	public String postData(String url, List<NameValuePair> postParams, String charset) {
		return postForm(url, postParams, charset);
	}
}
