package com.drasalin.dyt;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.drasalin.dyt.adapter.CardAdapter;
import com.drasalin.dyt.location.ImageLoader2;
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
 * Loads one page of a user's photos off the UI thread. When done, it updates the activity's list,
 * header and empty view.
 */
class PaiMyPai$ContentTask extends AsyncTask<Object, String, List> {
	final PaiMyPai activity;
	private Context mContext;
	private int mType = 1; // 1 下拉刷新 默认为1  2上滑刷新
	/**
	 * Stays 0 unless a status was read. onPostExecute treats anything other than 1 as a failure
	 * and shows the empty view.
	 */
	int retStatus = 0;
	private String errMsg ="";
	private String photoHostUrl = "";
	DytDialog dialog = new DytDialog(); 
	public PaiMyPai$ContentTask(PaiMyPai activity, Context context, int type) {
		super();
		this.activity = activity;
		this.mContext = context;
		this.mType = type;
	}
	
	/**
	* 解析网络数据异步，传递的参数
	* （1）url：请求地址
	* （2）filename：缓存文件名
	* （3）iscache：为1时按地址请求，否则只读缓存文件
	*/
	@Override
	protected List doInBackground(Object... arg0) {
	
		// Each item is a map of string fields copied from one entry of body.list.
		List objectList = new ArrayList<Map<String, String>>();
		try {
			String url = arg0[0].toString();
			String filename = arg0[1].toString();
			int iscache = Integer.parseInt(arg0[2].toString());
			
			// A refresh empties the activity's list before fetching.
			if(mType == 1){
				activity.photoList.clear();
			}else if(mType == 2){
				//当上拉加载更多的时候
				if(activity.maxpage > 0){
					// Load-more with a positive maxpage returns an empty list without fetching,
					// and retStatus stays 0.
					return objectList;
				}
			}
			
			DytUtils utils = new DytUtils();
			JSONObject imageURL = null;
			// Only 1 fetches from the URL. Any other value reads the cache file alone.
			if(iscache == 1){
				imageURL = utils.fetchJson(url, filename);
			}else{
				imageURL = utils.readCachedJson(filename);
			}
            try {
            	// A null result or a non-integer status throws something other than JSONException.
            	// It ends in the outer catch with retStatus still 0.
            	retStatus = (Integer) imageURL.get("status");
                if (retStatus==1) {
                	 JSONObject sum = imageURL.getJSONObject("body");
                	 // maxpage is read from the top-level object, not from body.
                	 activity.maxpage = Integer.parseInt( imageURL.getString("maxpage") );
                	 JSONArray user = sum.getJSONArray("list");
                	 JSONObject userinfo = sum.getJSONObject("user");
                	 if(user !=null){
                		 for(int i=0;i<user.length();i++){
                			 Map<String, String> listMap = new HashMap<String, String>();
                			 
                			 JSONObject userData = user.getJSONObject(i);
                			 
                			 listMap.put("id", userData.getString("id"));
                			 listMap.put("url", userData.getString("url"));
                			 listMap.put("praise", userData.getString("praise"));
                			 listMap.put("picurl", userData.getString("picurl"));
                			 listMap.put("width", userData.getString("width"));
                			 listMap.put("height", userData.getString("height"));
                			 // "love" holds the same praise value as "praise".
                			 listMap.put("love", userData.getString("praise"));
                			 listMap.put("address", userData.getString("address"));
                			 
                			 objectList.add(listMap);
                		 }
                	 }
                	 
                	 if(userinfo != null){
                		
                		 activity.userCount = userinfo.getString("count");
                		 activity.userImg = userinfo.getString("userimg");
	            		 activity.userNick = userinfo.getString("nick");
	            		 
                		 // A blank nick gives the own-photos title. Otherwise the nick is put in
                		 // front of the title suffix.
                		 if("".equals(activity.userNick.trim())){
	                    		activity.myPaiTitle = "我的随手拍";
	                    	}else{
	                    		activity.myPaiTitle = activity.userNick + "的随手拍";
	                    	}
                	 }
                }else{
                	errMsg = (String) imageURL.get("msg");
                	// A null list marks the failure. onPostExecute never reads it here, because
                	// retStatus is not 1.
                	objectList = null;
                }
              }catch (JSONException e) {
				// A JSON error after status 1 returns the items parsed so far, and they are shown
				// as a success.
				errMsg = e.getMessage();
				e.printStackTrace();
			}
            return objectList;
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return objectList;
	}
	
	@Override
	protected void onPostExecute(List objectList) { //这里参数很重要，需要从后台得到list,然后赋值给adapter,再把adapter给下拉容器
		
		// Hides the dialog shown in onPreExecute, whatever the outcome.
		dialog.hideProgressDialog();
		if(retStatus==1){
			if(mType == 1){
				
				if(objectList.size()>0){
					activity.mypai_nonet.setVisibility(View.GONE);
					activity.mxListView.setVisibility(View.VISIBLE);
					activity.photoList.clear();
					// The list object is replaced, and a new adapter is built around it.
					activity.photoList = objectList;
					
					activity.mAdapter = new CardAdapter(activity,activity.photoList);
	    			activity.mxListView.setAdapter(activity.mAdapter);
				}else{
					activity.mxListView.setVisibility(View.GONE);
					activity.mypai_nonet.setVisibility(View.VISIBLE);

				}

				activity.mxListView.stopRefresh();
				
			}else if(mType == 2){
				
				activity.mxListView.stopLoadMore();
				// Appends to the list the current adapter already holds, so mAdapter must come
				// from an earlier refresh.
				activity.photoList.addAll(objectList);
				activity.mAdapter.notifyDataSetChanged();
			}

			//用户的相关信息
			ImageLoader2 img2 = new ImageLoader2();
			img2.displayImage(activity.mypai_userlogo, activity.userImg,R.drawable.deimg);
			
			activity.mypai_username.setText(activity.userNick);
			activity.mypai_title.setText(activity.myPaiTitle);
			// Shows the number of items in this response only.
			activity.mypai_amount.setText(String.valueOf(objectList.size()));
			
		}else{ //API返回不成功 --- 提示错误
			activity.mxListView.setVisibility(View.GONE);
			activity.mypai_nonet.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	@Override
	protected void onPreExecute() {
		dialog.showProgressDialog("", "请稍候……",activity);
		super.onPreExecute();
	}
}
