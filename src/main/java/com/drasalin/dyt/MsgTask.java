/*
 * Loads one page of the user's messages off the UI thread and appends it to the MyMsg screen's
 * list. doInBackground reads JSON and records the status and maxpage values. It turns each list
 * entry into a map. onPostExecute adds those maps to the shared msgList and hides the progress
 * dialog that onPreExecute showed. It then shows any server message and tells the adapter and
 * pull-to-refresh view to update.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;
import android.widget.Toast;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MsgTask extends AsyncTask<Object, String, List>{
	final MyMsg myMsg;
	int retStatus=0;
	private String errMsg="";
	DytDialog dialog=new DytDialog();
	MsgTask(MyMsg myMsg){
		this.myMsg=myMsg;
	}
	
	@Override
	protected List doInBackground(Object... args) {
		// Arguments are positional: the URL, the cache file name, then a type. Type 1 calls
		// fetchJson with the URL and file name, and any other value reads only the cached file.
		String url=args[0].toString();
		String fileName=args[1].toString();
		int type=Integer.parseInt(args[2].toString());
		DytUtils du = new DytUtils();
		List msglist=new ArrayList();
		JSONObject json=null;
		if(type==1){
			json=du.fetchJson(url, fileName);
		}else{
			json = du.readJsonFile(fileName);
		}
		if(json==null){
			// An empty list leaves the screen's list unchanged, but onPostExecute still closes the
			// dialog and the refresh indicator.
			return msglist;
		}
		try {
			retStatus=json.getInt("status");
			if(retStatus==1){
				myMsg.maxPage=json.getInt("maxpage");
				JSONArray jay = json.getJSONObject("body").getJSONArray("list");
				for(int i=0;i<jay.length();i++){
					HashMap userMap=new HashMap();
					userMap.put("id", jay.getJSONObject(i).getString("id"));
					userMap.put("content", jay.getJSONObject(i).getString("content"));
					userMap.put("times", jay.getJSONObject(i).getString("times"));
					userMap.put("url", jay.getJSONObject(i).getString("url"));
					userMap.put("types", jay.getJSONObject(i).getString("types"));
					userMap.put("attr", jay.getJSONObject(i).getString("attr"));
					msglist.add(userMap);
				}
			}else{
				// errMsg is filled only when the status is not 1. If a JSONException happens
				// partway through the loop, the maps parsed so far are kept and no message is
				// shown.
				errMsg = json.optString("msg", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msglist;
	}

	@Override
	protected void onPostExecute(List banner) {
		super.onPostExecute(banner);
		myMsg.msgList.addAll(banner);
		dialog.hideProgressDialog();
		if(errMsg.length()>0){
			Toast.makeText(myMsg, errMsg, Toast.LENGTH_SHORT).show();
		}
		myMsg.msgadt.notifyDataSetChanged();
		myMsg.mymsgfov_ptrList.onRefreshComplete();
	}


	@Override
	protected void onPreExecute() {
		dialog.showProgressDialog("", "请稍候……", myMsg);
		super.onPreExecute();
	}
	
}
