/*
 * Loads one page of entries as JSON, either from the network or from a cache file as the third
 * parameter selects, and turns each "list" item into a map of strings. Parsing runs in
 * doInBackground into pendingRows. Only onPostExecute, on the UI thread, adds those rows to the
 * activity's list, rebuilds its adapter and scrolls to the first new row. A progress dialog is
 * shown in onPreExecute and hidden once the results are applied.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import com.drasalin.dyt.adapter.BrokeListAdapter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Params are URL, cache file name and load flag. Parsed rows are appended to
 * activity.brokeMapList on the UI thread and the result is always null.
 */
class GetBrokeAsyncTask extends AsyncTask {
	final BrokeActivity activity;
	DytDialog dialog;

	int pagecount = 0;

	private String errMsg = "";

	/**
	 * Filled on the background thread and handed to the activity's list only in onPostExecute.
	 */
	private final List pendingRows = new ArrayList();

	private void onPostExecute() {

	}

	GetBrokeAsyncTask(BrokeActivity activity) {
		super();
		dialog = new DytDialog();
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Object... params) {
		DytUtils dytUtils = new DytUtils();
		String apiUrl = params[0].toString();
		String apiCache = params[1].toString();
		JSONObject jsonResult;

		// 1: load from the network, otherwise read the cache file
		int RefreshCache = Integer.parseInt(params[2].toString());
		if (RefreshCache == 1) {
			jsonResult = dytUtils.fetchJson(apiUrl, apiCache);
		} else {
			jsonResult = dytUtils.readJsonFile(apiCache);
		}
		Log.i("TAG", "jsonResult.toString() : " + jsonResult.toString());
		try {

			// This is set before the list is read, so the activity's paging state updates even if
			// later parsing fails; rows parsed before a JSONException stay in pendingRows.
			activity.maxPage = jsonResult.getInt("maxpage");
			JSONArray rJsonArray = jsonResult.getJSONArray("list");
			pagecount = rJsonArray.length();
			for (int i = 0; i < rJsonArray.length(); i++) {
				Map map = new HashMap();
				JSONObject c = rJsonArray.getJSONObject(i);
				map.put("id", c.getString("id"));

				map.put("content", c.getString("content"));
				map.put("state", c.getString("state"));
				map.put("address", c.getString("address"));
				map.put("url", c.getString("url"));
				map.put("times", c.getString("times"));
				map.put("isimage", c.getString("isimage"));
				// Images are kept only when isimage is "1" and the text form of imgs is longer
				// than four characters, so an empty array "[]" is skipped and the row gets no
				// "imgs" key.
				if ("1".equals(c.getString("isimage"))&& c.getString("imgs").length()>4) {
					JSONArray images = c.getJSONArray("imgs");
					String[] images_url = new String[images.length()];
					
					for (int j = 0; j < images.length(); j++) {
						images_url[j] = images.get(j).toString();
					}
					map.put("imgs", images_url);
				}
				pendingRows.add(map);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		onPostExecute((String) result);
	}

	/**
	 * For example, with 20 rows already shown and 10 new, the count becomes 30 and the selection
	 * 20, the first new row; on a first load the selection is 0.
	 */
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		activity.brokeMapList.addAll(pendingRows);
		activity.brokeAdapter = new BrokeListAdapter(activity,
				activity.brokeMapList);
		activity.mPullToRefreshListView.setAdapter(activity.brokeAdapter);
		((ListView) activity.mPullToRefreshListView.getRefreshableView())
				.setSelection(activity.brokeAdapter.getCount() - pagecount);

		activity.mPullToRefreshListView.onRefreshComplete();
		dialog.hideProgressDialog();

	}

	@Override
	protected void onPreExecute() {
		dialog.showProgressDialog("", "请稍候……",
				activity);
		super.onPreExecute();
	}

}
