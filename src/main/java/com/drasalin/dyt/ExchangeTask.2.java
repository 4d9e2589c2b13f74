package com.drasalin.dyt;

import android.os.AsyncTask;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page, appends its rows to the activity's list and updates the point total.
 */
class ExchangeTask extends AsyncTask {
	private final SginMYSginActivity activity;
	ExchangeTask(SginMYSginActivity activity) {
		this.activity = activity;
	}
	
	int retStatus = 0;
	private String errMsg = "";
	DytDialog dialog = new DytDialog();

	@Override
	protected Object doInBackground(Object... params) {
		String surl = params[0].toString();
		
		try {
			DytUtils httpFetcher = new DytUtils();
			JSONObject retJson  = httpFetcher.fetchJson(surl, "");
			// maxpage is stored even when status is not 1. If a field is missing, the
			// JSONException skips the remaining steps.
			this.retStatus = retJson.getInt("status");
			activity.maxPage=retJson.getInt("maxpage");
			if(retStatus ==1){
				JSONObject jbodyObject = retJson.getJSONObject("body");
				activity.userPoint=jbodyObject.getString("point");
				JSONArray jsonArray=jbodyObject.getJSONArray("list");
				if(jsonArray !=null && jsonArray.length()>0){
					for(int i=0;i<jsonArray.length();i++){
						HashMap<String, String> map = new HashMap<String,String>();
						map.put("id", jsonArray.getJSONObject(i).getString("id"));
						map.put("title", jsonArray.getJSONObject(i).getString("title"));
						map.put("state", jsonArray.getJSONObject(i).getString("state"));
						map.put("msg", jsonArray.getJSONObject(i).getString("msg"));
						map.put("url", jsonArray.getJSONObject(i).getString("url"));
						activity.mySginList.add(map);
					}
					
				}
				
			}

		} catch (JSONException e) {
			// Rows added before the failing item stay in the list. onPostExecute still runs.
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		dialog.hideProgressDialog();
		// If the response was rejected, the previous point value is shown again.
		activity.sgin_btn_jifen.setText(activity.userPoint); 
		activity.sginMyadt.notifyDataSetChanged();
		activity.sgin_main_ptrList.onRefreshComplete();
	}

	@Override
	protected void onPreExecute() {
		dialog.showProgressDialog("", "请稍候……", activity);
		super.onPreExecute();
	}
}
