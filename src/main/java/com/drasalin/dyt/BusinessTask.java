/*
 * Loads the user's shop list for MyBusiness in the background and binds it to that activity's
 * ListView. doInBackground takes three parameters: the request URL, the cache file name, and a
 * flag. When the flag is 1 it calls DytUtils.fetchJson; otherwise it reads the cached JSON file.
 * On status 1 it appends id/name maps straight into activity.businessList. onPostExecute then
 * hides the progress dialog shown in onPreExecute, builds a new JiFenListAdapter over that list
 * and toasts the server's msg on failure.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;
import android.widget.Toast;

import com.drasalin.dyt.adapter.JiFenListAdapter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BusinessTask extends AsyncTask<Object, Void, Object> {
    final MyBusiness activity;
	/**
	 * Written on the worker thread and read in onPostExecute; it stays 0 if the status field
	 * cannot be parsed, which counts as failure.
	 */
	int retStatus=0;
	private String errMsg="";
	DytDialog dialog=new DytDialog();

    BusinessTask(MyBusiness activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String request=params[0].toString();
		String CacheFileName=params[1].toString();
		// The flag is parsed from its string form, so both an Integer 1 and the string "1" select
		// the network path.
		int tg=Integer.parseInt(params[2].toString());
		JSONObject js;
		DytUtils utils=new DytUtils();
		if(tg==1){
			js=utils.fetchJson(request, CacheFileName);
		}else {
			js=utils.readJsonFile(CacheFileName);
		}
		try {
			retStatus=js.getInt("status");
			if(retStatus==1){
				JSONArray jArray = js.getJSONObject("body").getJSONArray("list");
				int len = jArray.length();
				for (int i = 0; i < len; i++) {
					Map<String  , String > map = new HashMap<String  , String >();
						map.put("id", jArray.getJSONObject(i).getString("id"));
						map.put("name", jArray.getJSONObject(i).getString("name"));
						// Rows go directly into the activity's list; a JSONException part-way
						// through leaves the rows already added in place.
						activity.businessList.add(map);
				}
			}else {
				errMsg=(String)js.get("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
    	dialog.hideProgressDialog();
        // A new adapter is built on every run, so the view shows whatever businessList holds,
        // including nothing when the status was not 1.
        activity.adapter = new JiFenListAdapter(activity,
                activity.businessList);
        activity.lv.setAdapter(activity.adapter);
        // A JSON parse failure leaves errMsg empty, so no toast appears in that case.
        if(retStatus!=1 && errMsg!=null && errMsg.length()>0){
        	Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
		dialog.showProgressDialog("", "请稍候……", activity);

		super.onPreExecute();
	}
    
}
