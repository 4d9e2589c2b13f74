/*
 * Sends a favourite add or remove request in the background, with the op already in the URL and
 * shopID posted as the form field "id". When the reply has status 1, it flips isFav and swaps the
 * icon on the activity. The reply's message is always shown as a long toast; it is empty when the
 * reply could not be read.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;
import android.widget.Toast;

import com.drasalin.dyt.tools.DytUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class getFav extends AsyncTask {
	final NearShopInfo activity;
	/**
	 * Defaults to 0, so a failed or unreadable reply leaves isFav and the icon unchanged.
	 */
	int returnid = 0;
	String errMsg = "";

	getFav(NearShopInfo activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		DytUtils dUtils = new DytUtils();
		String urlString = arg0[0].toString();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("id", activity.shopID));
		String jsonString = dUtils.postForm(urlString, nameValuePairs, "");
		try {
			JSONObject ojObject = new JSONObject(jsonString);
			returnid = ojObject.getInt("status");
			errMsg = (String) ojObject.get("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// On success the state is toggled: if isFav was true, the icon changes to the other image
		// and isFav becomes false.
		if (returnid == 1) {
			if (activity.isFav) {
				activity.nearShopInfoFav.setImageResource(2130837581);
				activity.isFav = false;
			} else {
				activity.nearShopInfoFav.setImageResource(2130837582);
				activity.isFav = true;
			}
		}
		Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show();
	}

}
