/*
 * Loads one page of news items and the banner entries for a NewsPageviewFragment off the main
 * thread. doInBackground parses the JSON "list" array into per-item maps held in this task, and
 * writes the banner data and maxPage straight onto the fragment. onPostExecute then appends the
 * items to the fragment's list, moves the selection to the start of the new batch, ends the
 * refresh gesture, and fills or hides the banner. Each instance is executed once, with three
 * parameters: the url, the cache file name and a 1/0 flag choosing between a network fetch and a
 * cache read.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;
import android.view.View;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.ADInfo;
import com.drasalin.dyt.widget.DytDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class GetDataTask extends AsyncTask<Object, Void, String[]> {

	/**
	 * Number of items in this batch, used to place the selection after appending; it stays 0 if
	 * parsing fails before it is set.
	 */
	int pagecount = 0;
	// This batch's items, added to the fragment's list in onPostExecute.
	ArrayList items = new ArrayList();
	DytDialog dialog = new DytDialog();
	final NewsPageviewFragment fragment;

	GetDataTask(NewsPageviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected String[] doInBackground(Object... params) {
		try {
			String url = params[0].toString();
			String cachefile = params[1].toString();
			// Params arrive as Objects, so the flag is parsed from its string form; 1 calls
			// fetchJson with the url and cache file, any other value reads only the cache file.
			int isConn = Integer.parseInt(params[2].toString());
			DytUtils dytutils = new DytUtils();
			JSONObject jsonData;
			if (isConn == 1) {
				jsonData = dytutils.fetchJson(url, cachefile);
			} else {
				jsonData = dytutils.readJsonFile(cachefile);
			}
			JSONArray jsonArray = jsonData.getJSONArray("list");
			JSONArray lbsArray = jsonData.getJSONArray("lbs");
			pagecount = jsonArray.length();
			fragment.maxPage = jsonData.getInt("maxpage");
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap map = new HashMap();
				JSONObject obj = jsonArray.getJSONObject(i);
				map.put("id", obj.getString("id"));
				map.put("title", obj.getString("title"));
				map.put("imgs", obj.getString("imgs"));
				map.put("square_num", obj.getString("square_num"));
				map.put("source", obj.getString("source"));
				map.put("review", obj.getString("review"));
				map.put("choice", obj.getString("choice"));
				map.put("only", obj.getString("only"));
				map.put("times", obj.getString("times"));
				map.put("types", obj.getString("types"));
				map.put("url", obj.getString("url"));
				map.put("tips", obj.getString("tips"));
				items.add(map);
			}
			// The banner list and both arrays are replaced, not appended to, and are filled index
			// by index, so imageUrls[i], imageTexts[i] and lbsList.get(i) describe the same entry.
			fragment.lbsList = new ArrayList();
			fragment.imageUrls = new String[lbsArray.length()];
			fragment.imageTexts = new String[lbsArray.length()];
			for (int i = 0; i < lbsArray.length(); i++) {
				JSONObject obj = lbsArray.getJSONObject(i);
				HashMap map = new HashMap();
				map.put("id", obj.getString("id"));
				map.put("title", obj.getString("title"));
				map.put("img", obj.getString("img"));
				map.put("types", obj.getString("types"));
				map.put("attr", obj.getString("attr"));
				fragment.lbsList.add(map);
				fragment.imageUrls[i] = obj.getString("img");
				fragment.imageTexts[i] = obj.getString("title");
			}
		} catch (Exception ex) {
			// Any parse or read failure is only logged; items keeps whatever was added before the
			// error, and onPostExecute still runs.
			ex.printStackTrace();
		}
		// The result is always null; all output travels through fields of this task and of the
		// fragment.
		return null;
	}

	@Override
	protected void onPreExecute() {
		dialog.showProgressDialog("", "请稍候……", fragment.getActivity());
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String[] result) {
		dialog.hideProgressDialog();
		fragment.newsList.addAll(items);
		fragment.refreshList.setAdapter(fragment.newsadapter);
		// Example: if the adapter held 20 rows and 10 arrive, its count becomes 30 and the
		// selection goes to 20, the first new row, provided the adapter's count tracks newsList.
		fragment.refreshList.getRefreshableView().setSelection(
				fragment.newsadapter.getCount() - this.pagecount);
		fragment.newsadapter.notifyDataSetChanged();
		fragment.refreshList.onRefreshComplete();

		// The carousel is built from the parallel arrays, so its positions match the lbsList
		// positions that the fragment's click listener looks up.
		if (fragment.lbsList.size() > 0) {
			ArrayList ads = new ArrayList();
			for (int i = 0; i < fragment.imageUrls.length; i++) {
				ADInfo info = new ADInfo();
				info.setUrl(fragment.imageUrls[i]);
				info.setContent(fragment.imageTexts[i]);
				ads.add(info);
			}
			fragment.mAdView.setImageResources(ads, fragment.mAdCycleViewListener);
			fragment.mAdView.setVisibility(View.VISIBLE);
		} else {
			fragment.mAdView.setVisibility(View.GONE);
		}

		super.onPostExecute(result);
	}

}
