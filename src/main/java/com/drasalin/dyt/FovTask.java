/*
 * Fetches one page of the user's favourites for MyFov and appends it to that activity's
 * pull-to-refresh list. The parameters match BusinessTask: URL, cache file name, and a flag where
 * 1 fetches over the network. Rows are collected into a local list and returned to onPostExecute.
 * On the UI thread that method appends them to activity.fovList, notifies the adapter, ends the
 * refresh animation and scrolls to the first new row. It also writes activity.maxPage, which
 * MyFov's pull-up handler reads to decide whether to request another page.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;
import android.widget.ListView;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FovTask extends AsyncTask<Object, Void, List> {
    final MyFov activity;
	int retStatus=0;
	private String errMsg="";
	DytDialog dialog=new DytDialog();

    FovTask(MyFov activity) {
        this.activity = activity;
    }

    @Override
    protected List doInBackground(Object... params) {
        String request=params[0].toString();
		String CacheFileName=params[1].toString();
		int tg=Integer.parseInt(params[2].toString());
		JSONObject js;
		DytUtils utils=new DytUtils();
		// The list is returned even on failure, so onPostExecute always receives a non-null,
		// possibly empty, list to addAll.
		List list =new ArrayList();
		if(tg==1){
			js=utils.fetchJson(request, CacheFileName);
		}else {
			js=utils.readJsonFile(CacheFileName);
		}
		try {
			retStatus=js.getInt("status");
			// This is read before the status check, so a response missing maxpage throws and skips
			// every row, returning an empty list.
			activity.maxPage=js.getInt("maxpage");
			if(retStatus==1){
				JSONArray jArray = js.getJSONObject("body").getJSONArray("list");
				int len = jArray.length();
				for (int i = 0; i < len; i++) {
					Map map = new HashMap();
						map.put("id", jArray.getJSONObject(i).getString("id"));
						map.put("name", jArray.getJSONObject(i).getString("name"));
						map.put("times", jArray.getJSONObject(i).getString("times"));
						map.put("types", jArray.getJSONObject(i).getString("types"));
						map.put("url", jArray.getJSONObject(i).getString("url"));
						list.add(map);
				}
			}else {
				errMsg=(String)js.get("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return list;
    }
    @Override
    protected void onPostExecute(List result) {
    	dialog.hideProgressDialog();
    	activity.fovList.addAll(result);
        activity.fovadt.notifyDataSetChanged();
        // The selection afterwards is fovList.size() minus result.size(), the index of the first
        // appended row. With 20 rows shown and 10 returned, that is 30 - 10 = 20. After a
        // pull-down clear it is 0.
        activity.mymsgfov_ptrList.onRefreshComplete();
        ((ListView)activity.mymsgfov_ptrList.getRefreshableView()).setSelection((int) (activity.fovList.size()-result.size())); 

		super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
		dialog.showProgressDialog("", "请稍候……", activity);

		super.onPreExecute();
	}
    
}
