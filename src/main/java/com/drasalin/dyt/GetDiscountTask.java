/*
 * Loads one page of discount entries off the UI thread. It either fetches JSON from a URL, with a
 * cache file name, or reads the cached file, then turns each list item into a map of six string
 * fields. The maps are buffered in a private list during the background work. In onPostExecute
 * they are appended to the activity's scList on the UI thread, the adapter is rebuilt when status
 * is 1, and the pull-to-refresh is ended.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;
import android.widget.ListView;

import com.drasalin.dyt.tools.DytUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetDiscountTask extends AsyncTask{
	final ScMain scMain;
	/**
	 * Set from the response "status"; onPostExecute rebuilds the list adapter only when it equals
	 * 1.
	 */
	int retStatus = 0;
	String errMsg = "";
	/**
	 * Number of items parsed on this page, used to scroll so the first newly added row is visible.
	 */
	int pagecount = 0;
	/**
	 * Filled on the background thread and handed to scMain.scList only in onPostExecute, so the
	 * shared list is touched on the UI thread.
	 */
	private final ArrayList pending = new ArrayList();
	
	GetDiscountTask(ScMain scMain){
		this.scMain = scMain;
	}
	
	@Override
	protected String doInBackground(Object... params) {
		String url = params[0].toString();
		String CacheFileName = params[1].toString();
		// params[2] is 1 to fetch from the network and any other integer to read the cache file;
		// parseInt throws on non-numeric values.
		int isGet = Integer.parseInt(params[2].toString());
		
		DytUtils du = new DytUtils();		
		JSONObject json;
		if (isGet == 1) {
			json = du.fetchJson(url, CacheFileName);
		} else{
			json = du.readJsonFile(CacheFileName);
		}		
		
		try {
			// Any missing key throws JSONException, caught below; items added to pending before
			// the failure are still appended in onPostExecute.
			retStatus = json.getInt("status");
			
			JSONObject body = json.getJSONObject("body");
			JSONArray jsonlist = body.getJSONArray("list");
			// Written on the background thread; ScMain reads it on pull-up to decide whether to
			// request another page.
			scMain.maxPage = json.getInt("maxpage");				
			
			pagecount = jsonlist.length();
			for (int i=0; i < jsonlist.length(); i++) {					
				HashMap thismap = new HashMap();
				JSONObject obj = jsonlist.getJSONObject(i);				
				
				thismap.put("id", obj.getString("id"));
				thismap.put("name", obj.getString("name"));
				thismap.put("logo", obj.getString("logo"));
				thismap.put("operate", obj.getString("operate"));
				thismap.put("hits", obj.getString("hits"));
				thismap.put("vip", obj.getString("vip"));
					
				pending.add(thismap);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	@Override					
	protected void onPostExecute(Object result) {
		scMain.scList.addAll(pending);
		if (retStatus ==1) {
			if (scMain.scadt == null) {
				scMain.scadt = new ScAdapter(scMain, scMain.scList);
				scMain.sc_ptr.setAdapter(scMain.scadt);				
			}else{
				scMain.scadt = new ScAdapter(scMain, scMain.scList);
				scMain.sc_ptr.setAdapter(scMain.scadt);				
			}
			ListView actualListView = scMain.sc_ptr.getRefreshableView();
			// Example: 20 rows already shown plus 10 new gives a count of 30, so selection 30 - 10
			// = 20 lands on the first new row.
			actualListView.setSelection(scMain.scadt.getCount() - pagecount);
		}
		// Runs whatever the status, so the refresh indicator stops even when nothing was loaded.
		scMain.sc_ptr.onRefreshComplete();
		super.onPostExecute(result);
	}		   
}
