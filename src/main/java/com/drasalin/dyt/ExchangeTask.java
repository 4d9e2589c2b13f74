package com.drasalin.dyt;

import android.os.AsyncTask;
import android.os.Message;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**用来执行兑换礼品的方法**/  
 class ExchangeTask extends AsyncTask<Object, Void, String>{
	 
	int retStatus=0;
	String errMsg="";
	final SginInfoActivity activity;
	 
	 ExchangeTask(SginInfoActivity activity){
		this.activity = activity; 
	 }
	
	@Override
	protected String doInBackground(Object... params) {
		 DytUtils dy=new DytUtils();
		 String url=params[0].toString();
		 String filename=params[1].toString();
		 JSONObject jsobject=null;
		 
		 int type = Integer.parseInt(params[2].toString());
		 switch(type){
		 case 1:
			 jsobject=dy.fetchJson(url, filename);
			 break;
		 }
		 
		try {
			retStatus = jsobject.getInt("status");
			if(retStatus == 1){
				JSONObject body = jsobject.getJSONObject("body");
				activity.userPoint = body.getString("point");
      
			} else {
				errMsg = jsobject.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	 }
	 
	
	
	 
	 @Override
	 protected void onPostExecute(String result) {
		DytDialog myAlertView;
		myAlertView = new DytDialog();
		if(retStatus==0) {
			myAlertView.showAlertView(activity, 0, errMsg, null, "确   定", null, null);
		} else if(retStatus == 1){
			myAlertView.showAlertView(activity, 0, "兑换成功！", null, "确   定", null, null);
            
            Message msg = new Message();
        	msg.what=3;      
        	activity.handler.sendMessage(msg);
            // 设置用户积分
            DytUtils dytUti=new DytUtils();
            dytUti.savePref(activity, "userPoint",  activity.userPoint);
		}
	 }
	 
 }
