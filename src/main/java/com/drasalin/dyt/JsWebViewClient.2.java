package com.drasalin.dyt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.drasalin.dyt.eservice.SDygaGuide;
import com.drasalin.dyt.tools.DytJumpCenter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.WVJBWebViewClient;
import com.drasalin.dyt.widget.WVJBWebViewClient.WVJBHandler;
import com.drasalin.dyt.widget.WVJBWebViewClient.WVJBResponseCallback;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class JsWebViewClient extends WVJBWebViewClient{
	final ServiceMain serviceMain;
	
	public JsWebViewClient(final ServiceMain serviceMain,WebView webView) {
		super(webView, new WVJBHandler() {
			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				serviceMain.strJsUrl = data.toString();
				try {
					String decodedStr = URLDecoder.decode(serviceMain.strJsUrl,"UTF-8");
					serviceMain.strJsUrl = decodedStr;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("TAG", serviceMain.strJsUrl);
				
				DytUtils du = new DytUtils();
				HashMap allParams = du.parseSchemeUrl(serviceMain.strJsUrl);
				String jumpType = (String)allParams.get("jumptype");
				if ("current".equals(jumpType)) {
					serviceMain.newsInfoJosnParams = (String)allParams.get("params");
				}
				if ("service_detail".equals(jumpType)) {
					JSONObject params;
					try {
						params = new JSONObject((String)allParams.get("params"));
						
						HashMap mapParams=new HashMap();						
						mapParams.put("url", params.getString("url"));
						mapParams.put("title", params.getString("title"));
						mapParams.put("attr", params.getString("attr"));
						mapParams.put("types", jumpType);
						DytJumpCenter djc = new DytJumpCenter(serviceMain,mapParams); 
						djc.jump();										
					} catch (JSONException e) {
						e.printStackTrace();
					}								
				}
				if ("service_dygavideo".equals(jumpType)) {
					String op = (String)allParams.get("op");
					if ("inits".equals(op)) {
						JSONObject params;
						try {
							String strParams = (String)allParams.get("params");
							params = new JSONObject(strParams);
							String attr = params.getString("attr");
							String title = params.getString("title");
							
							Intent i_gavideo = new Intent(serviceMain, SDygaGuide.class);
							i_gavideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i_gavideo.putExtra("attr", attr);
							i_gavideo.putExtra("title", title);
							serviceMain.startActivity(i_gavideo);							
							
			            } catch (JSONException e) {
							e.printStackTrace();
						}						
					}					
				}
			}		
		});
		this.serviceMain = serviceMain;
		
		this.enableLogging();
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.serviceMain.WebMainWebView.loadUrl("javascript:review_info(common)");
	}

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
    	super.onReceivedError(view, errorCode, description, failingUrl);
		this.serviceMain.WebMainWebView.setVisibility(View.GONE);
		this.serviceMain.web_main_news_nonet.setVisibility(View.VISIBLE);			
    }	
    
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    return super.shouldOverrideUrlLoading(view, url);
	}
}
