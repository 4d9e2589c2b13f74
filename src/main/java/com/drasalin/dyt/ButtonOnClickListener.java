/*
 * Handles the two buttons of the DytSay compose screen, dispatching on the clicked view's id: back
 * finishes the activity, and send posts the typed comment. Sending reads user values from stored
 * preferences and the item fields that DytSay filled in onCreate. It builds the review URL and
 * form parameters, logs an analytics event, and runs a FormPostTask. Blank input shows a toast
 * dialog instead and sends nothing.
 */
package com.drasalin.dyt;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.drasalin.dyt.location.FormPostTask;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class ButtonOnClickListener implements View.OnClickListener{

	/**
	 * The DytSay screen whose text box and item fields (CountID, Types, Title) are read on every
	 * send click.
	 */
	final DytSay activity;
	
	ButtonOnClickListener(DytSay myActivity){
		activity=myActivity;
	}
	@Override
	public void onClick(View v) {
		

		
		switch(v.getId()){
		
			case R.id.say_count_back:
				
				activity.finish();
			break;
			
			case R.id.say_count_send:
				
				String strText=activity.SayCountCount.getText().toString();
				// Text made only of spaces, such as "   ", trims to "" and takes the toast branch,
				// so nothing is sent.
				if(strText!=null&&!"".equals(strText.trim())) {
					DytUtils tools=new DytUtils();
					String uid=tools.getPref(
							activity, "userID");
					String acctoken=tools.getPref(
							activity,"userAcctoken");
					String imei=tools.getPref(
							activity,"userIMEI");
					String mac=tools.getPref(
							activity,"userMAC");
					
					
					// Only uid, acctoken and types go into the query string; the comment body and
					// device values go in the parameter list handed to FormPostTask.
					String stringUrl="http://api.newsapp.example/review/review.php?uid="+uid
							+"&acctoken="+acctoken+"&types="+activity.Types;
					
					HashMap<String, String> params_map=new HashMap<String, String>();
		        	params_map.put("id",activity.CountID);
		        	params_map.put("types", activity.Types);
		            MobclickAgent.onEvent(activity, "purchase", params_map);
		        	
		        	List params=new ArrayList();
		        	
					params.add(new BasicNameValuePair("id",activity.CountID));
					params.add(new BasicNameValuePair("content",strText));
					params.add(new BasicNameValuePair("imei",imei));
					params.add(new BasicNameValuePair("mac",mac));
					params.add(new BasicNameValuePair("title",activity.Title));
					// Coordinates are always sent as "0" from this screen.
					params.add(new BasicNameValuePair("lng","0"));
					params.add(new BasicNameValuePair("lat","0"));
	        	// Closes the screen once the post reports success
	        	Handler sayCount=new Handler(){
				
	        		@Override
	        		public void handleMessage(Message msg) {
	        				switch(msg.what){
	        				case 1:
	        					activity.finish();
	        				break;
	        			}
	        		}
	        	};
				
					// execute() returns at once, so the screen stays open until the handler
					// receives a message whose what is 1; any other value leaves it open.
					FormPostTask ptask=new FormPostTask(activity,stringUrl,params,sayCount);
					
					ptask.execute();
				}else{
					DytDialog dialog=new DytDialog();
					dialog.showToastDialog(activity, "请输入回复内容", R.drawable.icon_toast_info);
				}
		
			break;
		}
	}

}
