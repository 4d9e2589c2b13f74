/*
 * Loads the nearby-shop list off the UI thread for NearMainActivity. doInBackground gets JSON
 * through DytUtils, either from the URL or from the cache file, and turns each entry of body.list
 * into a map of shop fields. onPostExecute appends those rows to the activity's nearList, rebuilds
 * its adapter, ends the refresh animation and hides the dialog shown by onPreExecute.
 */
package com.drasalin.dyt;

import android.content.Context;
import android.os.AsyncTask;

import com.drasalin.dyt.adapter.ShopListAdapter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NearTask extends AsyncTask{ 
		final NearMainActivity activity;
        private Context mContext;  
        private int mType=1;
        /**
         * Set in doInBackground and read in onPostExecute. It stays 0 if an exception occurs
         * before the status is read.
         */
        int retStatus = 0; //记录返回状态，1表示成功
        private String errMsg = ""; //错误消息内容
        private String photoHostUrl = "";
       DytDialog dialog=new DytDialog();
        public NearTask(NearMainActivity activity, Context c, int tp) { 
        	this.activity=activity;
            mContext = c; 
            mType = tp; 
        } 
        @Override
        protected List doInBackground(Object... params) { 
        	List dataList=null;
        	 try { 
        		 String url=params[0].toString();
        		 String cacheFile=params[1].toString();
        		 // Parsed from toString, so an Integer 1 and a String "1" both select the fetch
        		 // path.
        		 int tp=Integer.parseInt(params[2].toString()); 
        		 dataList=new ArrayList(); 
        		 
        		 JSONObject retSub = null; 
        		 DytUtils dytTools=new DytUtils();
        		 
        		 if(tp==1){ 
	     			retSub=dytTools.fetchJson(url,cacheFile);
        		 }else{ 
        			 retSub=dytTools.readJsonFile(cacheFile); 
        		 } 
        		 
        		 try { 
        			 // The cast needs an Integer. Any other type, or a null retSub, throws an
        			 // exception that the outer handler turns into a null result.
        			 retStatus = (Integer)retSub.get("status");  
        			 if (retStatus==1) { 
        				 JSONObject datasub=retSub.getJSONObject("body");
        					 JSONArray shopaary=datasub.getJSONArray("list");
        					 if(shopaary!=null){ 
            					 for(int i=0; i<shopaary.length(); i++){ 
									        						   
						    		   HashMap data = new HashMap(); 
						    		   JSONObject shoptmp = (JSONObject)shopaary.getJSONObject(i); 
						    		   
						    		   data.put("shopID",shoptmp.getString("id")); 
						    		   data.put("shopImg", shoptmp.getString("logo"));
						    		   data.put("shopName", shoptmp.getString("name"));
						    		   data.put("shopFW", shoptmp.getString("operate"));
						    		   data.put("shopPLS", shoptmp.getString("review"));
						    		   data.put("shopJL", shoptmp.getString("distance"));
						    		   data.put("shopTEL", shoptmp.getString("tels"));
						    		   data.put("isZhen", shoptmp.getString("state"));
						    		   data.put("isHui", shoptmp.getString("discount"));
						    		   data.put("shopUrl", shoptmp.getString("url"));
						    		   dataList.add(data); 
						    		   // The adapter is built from activity.nearList, which receives
						    		   // these rows on the UI thread in onPostExecute.
            					 } 
            				 } 
        			 }else{ 
        				 errMsg = (String)retSub.get("msg");
        			 	dataList=null; 
        			 } 
        			 
        		 } catch (JSONException e) { 
        			 // Rows already parsed are kept. For example, if the third entry lacks url,
        			 // two rows are returned and, with retStatus 1, they are shown.
        			 errMsg = e.getMessage();
        		 } 
        		 
        	 } catch (Exception e) { 
        		 e.printStackTrace(); 
        		 dataList=null;
        	 } 
        	 
             return dataList; 
        } 

        @Override 
        protected void onPreExecute() { 
        	dialog.showProgressDialog("","请稍候……",activity);//显示等待对话框
            super.onPreExecute(); 
        } 
 
        @Override
        protected void onPostExecute(Object result){
        	// With a raw AsyncTask the framework calls this Object overload. It forwards to the
        	// List overload, which overrides nothing.
        	onPostExecute((List) result);
        }
        
        protected void onPostExecute(List result){
        	if(retStatus==1){
        	if(result!=null) activity.nearList.addAll(result);
        	activity.shopadt=new ShopListAdapter(activity,activity.nearList);/*添加数据集*/
        	activity.near_main_ptr.setAdapter(activity.shopadt);
        	}
        	// Runs on every outcome, so the refresh spinner and dialog close even when nothing is
        	// loaded.
        	activity.near_main_ptr.onRefreshComplete();
        	dialog.hideProgressDialog();/*隐藏等待对话框*/
        }
}
