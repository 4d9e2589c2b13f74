/*
 * Fetches one page of nearby shops for NearListActivity and merges it into that screen's list.
 * doInBackground loads JSON from the network or the cache file, copies maxpage into the activity
 * and builds one map per shop in its own pageList. onPostExecute appends that page to
 * nearShopList, rebinds a new ShopListAdapter and scrolls to the first new row. On a failed status
 * it shows the error text instead.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import com.drasalin.dyt.adapter.ShopListAdapter;
import com.drasalin.dyt.tools.DytUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NearShopTask extends AsyncTask<Object, String, String>{
	final NearListActivity activity;
	int retStatus=0;
	String errMsg = "";
	private int mType=1;
	int pagecount=0;
	/**
	 * Holds only this task's page, so the shared list is changed only on the UI thread in
	 * onPostExecute.
	 */
	private final ArrayList pageList=new ArrayList();
	
	NearShopTask(NearListActivity nearlist){
		this.activity=nearlist;
	}

	@Override
	protected String doInBackground(Object... args) {
		String url=args[0].toString();
		String fileName=args[1].toString();
		int type=Integer.parseInt(args[2].toString());
		DytUtils du=new DytUtils();
		JSONObject json=null;
		if(type==1){
			json=du.fetchJson(url,fileName);
		}else{
			json = du.readJsonFile(fileName);
		}
		
		try {
			retStatus=json.getInt("status");		
			// maxPage is written before the status check, so even a response whose status is not 1
			// updates the activity's paging decision.
			activity.maxPage=json.getInt("maxpage");
			if(retStatus==1){
				JSONObject body=json.getJSONObject("body");	
				JSONArray jay=body.getJSONArray("list");
				pagecount=jay.length();
				if(jay!=null){
					for(int i=0;i<jay.length();i++){
						HashMap temp=new HashMap();
						JSONObject jsonObj=jay.getJSONObject(i);
						temp.put("shopID", jsonObj.getString("id"));
						temp.put("shopImg", jsonObj.getString("logo"));
						temp.put("shopName",jsonObj.getString("name"));
						temp.put("shopFW",jsonObj.getString("operate"));
						temp.put("shopPLS",jsonObj.getString("review"));
						temp.put("shopJL",jsonObj.getString("distance"));
						temp.put("shopTEL",jsonObj.getString("tels"));
						temp.put("isZhen", jsonObj.getString("state"));
						temp.put("isHui", jsonObj.getString("discount"));
						temp.put("shopUrl",jsonObj.getString("url"));
						pageList.add(temp);
					}
				}
			}else{
				errMsg = (String) json.get("msg");
			}
		} catch (JSONException e) {
			// A parsing failure is reported like a server error: status 0, with the exception's
			// message as the toast text.
			retStatus=0;
			errMsg = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String arg) {
		if(retStatus==0){
			Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
		}else if(retStatus==1){
			activity.nearShopList.addAll(pageList);
			activity.shopadt=new ShopListAdapter(activity, activity.nearShopList);
			activity.ptrListView.setAdapter(activity.shopadt);
			ListView refreshableListView = (ListView) activity.ptrListView.getRefreshableView();
			int position = activity.shopadt.getCount();
			// Selecting the count minus this page's size puts the first new row at the top. For
			// example, 20 rows shown plus 10 loaded gives 30, so row 20 is selected. After a
			// pull-down the list was cleared, so the selection is 0.
			refreshableListView.setSelection(position-pagecount);
		}
		// Runs for every status value, including ones other than 0 and 1, so the indicator closes
		// either way.
		activity.ptrListView.onRefreshComplete();
	}

}
