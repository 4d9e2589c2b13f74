package com.drasalin.dyt;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.WVJBWebViewClient;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

 class JsWebViewClient extends WVJBWebViewClient {

    final SginInfoActivity activity;

    public JsWebViewClient(final SginInfoActivity activity,WebView webView){
        super(webView, new WVJBHandler() {
            @Override
            public void request(Object data, WVJBResponseCallback jsCallback) {
                activity.strJsUrl=data.toString();
                
        		Log.i("TAG", activity.strJsUrl);
        		
        		DytUtils dytUtils = new DytUtils();
        		activity.schemeParams = dytUtils.parseSchemeUrl(activity.strJsUrl);
        		
        		String jumptype = (String) activity.schemeParams.get("jumptype");
        		String op = (String) activity.schemeParams.get("op");
                
                if("current".equals(jumptype) && "share".equals(op)){
                    JSONObject obj;
					try {
						 String params ="";
                         try {
                          	 params = URLDecoder.decode((String) activity.schemeParams.get("params"), "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
						
						obj = new JSONObject(params);
						
						String state=dytUtils.getJsonString(obj, "state");
						
						if("".equals(state.trim())){
							state = "-1";
						}

	                    activity.StrExcheng = dytUtils.getJsonString(obj, "confirmition");

	                    int gift_status = Integer.parseInt(state);
	                    
	                    switch (gift_status) {
	                     case 0:
	                   	  activity.StrButText=obj.getString("button");
	                   	  Message msg0 = new Message();
	                      msg0.what=0;
	                      Bundle dime0=new Bundle();
	                      dime0.putString("state", activity.StrButText);
	                      activity.handler.sendMessage(msg0);
	                          break;
	                     case 1:
	                   	  activity.StrButText=obj.getString("button_selected");
	                   	  Message msg1 = new Message();
	                   	  msg1.what=1;
	                   	  Bundle dime1=new Bundle();
	                   	  dime1.putString("state", activity.StrButText);
	                   	  msg1.setData(dime1);
	                   	  activity.handler.sendMessage(msg1);
	                      break;
	                     case 2:
	                   	  activity.StrButText=obj.getString("button_expire");
	                   	  Message msg2 = new Message();
	                   	  msg2.what=2;
	                   	  Bundle dime2=new Bundle();
	                   	  dime2.putString("state", activity.StrButText);
	                   	  msg2.setData(dime2);
	                   	  activity.handler.sendMessage(msg2);
	                      break;
	                    }
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    
                }
            }
        });
        this.activity = activity;
        enableLogging();
    }

    @Override
    public void onPageFinished(WebView view, String url){
        try {
        	if((activity.progressDialog!=null)&&activity.progressDialog.isShowing()){
        		activity.progressDialog.dismiss();
        		activity.SignWebView.setEnabled(true);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
        super.onPageFinished(view, url);

    }
    
    @Override
	public void onPageStarted(WebView view, final String url,
			final Bitmap favicon) {

		try {
			if (activity.progressDialog == null) {
				activity.progressDialog = new ProgressDialog(activity);
				activity.progressDialog.setMessage("请稍候……");
				activity.progressDialog.show();
				activity.SignWebView.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPageStarted(view, url, favicon);
	}
    
}
