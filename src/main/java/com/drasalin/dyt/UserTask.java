/*
 * Loads the user's point tasks for SginTaskActivity from a URL, a cache file name and a flag. The
 * background step parses status, maxpage, points and task rows from JSON, writing maxPage and
 * userPoint straight onto the activity. onPostExecute then shows the points, installs a new
 * ProgressAdapter over the rows and ends the pull-to-refresh.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;

import com.drasalin.dyt.adapter.ProgressAdapter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserTask extends AsyncTask<Object, Object, List> {
	final SginTaskActivity activity;
	int retStatus = 0;
	private String errMsg = "";

	 UserTask(SginTaskActivity activity){
		this.activity = activity;
	}
	DytDialog dialog = new DytDialog();

	@Override
	protected List doInBackground(Object... params) {
		String url = params[0].toString();
		String strCachFileName = params[1].toString();
		// The flag arrives as an Object, so it is parsed from its string form; 1 fetches from the
		// URL, and any other value reads only the cache file.
		int flag = Integer.parseInt(params[2].toString());
		JSONObject jo;
		List tasklist = new ArrayList();
		DytUtils u = new DytUtils();
		if (flag == 1) {
			jo = u.fetchJson(url, strCachFileName);
		} else {
			jo = u.readJsonFile(strCachFileName);
		}

		try {
			retStatus = jo.getInt("status");
			// Read before the status check, so a reply without maxpage raises JSONException and
			// skips the rest.
			activity.maxPage = jo.getInt("maxpage");
			if (retStatus == 1) {
				JSONObject json = jo.getJSONObject("body");
				activity.userPoint = json.getString("point");
				JSONArray jarray = json.getJSONArray("list");
				for (int i = 0; i < jarray.length(); i++) {
					// Each row maps title from the types field and progress from the progress
					// field.
					Map map = new HashMap();
					map.put("title", jarray.getJSONObject(i).getString("types"));
					map.put("progress", jarray.getJSONObject(i).getString("progress"));
					tasklist.add(map);
				}
			} else {
				errMsg = (String) jo.get("msg");
			}
		} catch (JSONException e) {
			// On a parse error the rows added so far are still returned.
			e.printStackTrace();
		}
		return tasklist;
	}

	@Override
	protected void onPostExecute(List result) {
		dialog.hideProgressDialog();
		activity.sgin_btn_jifen.setText(activity.userPoint);
		activity.sgintaskadt = new ProgressAdapter(activity, result);
		activity.sgin_main_ptrList.setAdapter(activity.sgintaskadt);
		activity.sgin_main_ptrList.onRefreshComplete();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		dialog.showProgressDialog("", "请稍候……", activity);
		super.onPreExecute();
	}

}
