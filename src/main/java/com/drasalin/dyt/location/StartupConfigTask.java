package com.drasalin.dyt.location;

import android.app.Activity;
import android.os.AsyncTask;

import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the app's settings at the old start (/data/config.php): the news categories become the
 * news tabs (AppConstants.tabTitles in their order, channelMap des to title, subChannelMap title
 * to des). A failed load keeps the tabs there are.
 */
public class StartupConfigTask extends AsyncTask<Void, Void, JSONObject> {

	private static final String URL = "http://api.portal.example/data/config.php";

	private final Activity activity;

	public StartupConfigTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		return new DytUtils().fetchJson(URL, "dyt_config.dat");
	}

	@Override
	protected void onPostExecute(JSONObject json) {
		JSONObject body = json.optJSONObject("body");
		JSONArray cates = body == null ? null : body.optJSONArray("news_cate");
		if (json.optInt("status") != 1 || cates == null || cates.length() == 0)
			return;
		HashMap<String, String> channels = new HashMap<String, String>();
		HashMap<String, String> subChannels = new HashMap<String, String>();
		String[] titles = new String[cates.length()];
		for (int i = 0; i < cates.length(); i++) {
			JSONObject cate = cates.optJSONObject(i);
			titles[i] = cate.optString("title");
			channels.put(cate.optString("des"), titles[i]);
			subChannels.put(titles[i], cate.optString("des"));
		}
		AppConstants.channelMap = channels;
		AppConstants.subChannelMap = subChannels;
		AppConstants.tabTitles = titles;
	}
}
