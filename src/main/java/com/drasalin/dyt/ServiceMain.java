/*
 * Hosts a web page in a WebView, opened from the "url" intent extra or a default service page, and
 * lets the page call back into the app through a JavaScript bridge. JsWebViewClient receives each
 * bridge message as a URL-encoded scheme string, decodes it and parses it into parameters.
 * Depending on "jumptype" it stores parameters, hands a detail jump to DytJumpCenter, or starts
 * SDygaGuide. Load errors swap the web view for a no-network panel whose refresh button reloads
 * and swaps back. The back key steps back through web history first and otherwise opens DytMain.
 */
package com.drasalin.dyt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import android.graphics.Bitmap;
import android.util.Log;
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

public class ServiceMain extends Activity{
	WebView WebMainWebView;
	TextView WebMain_Title;
	Button WebMain_back;
	private LinearLayout WebMain_SayArea;
	Button webmain_close;
	ImageButton webmain_reload;
	/**
	 * Installed as the WebViewClient in onCreate; it keeps a reference to this activity so it can
	 * write fields and start activities.
	 */
	private JsWebViewClient jsClent;
	/**
	 * Last message received from the page, URL-decoded when decoding succeeds.
	 */
	public String strJsUrl;
	public String callbackTypes;
	boolean showUserInfo = true;
	/**
	 * Raw "params" string from the last "current" jump.
	 */
	String newsInfoJosnParams = "";
	/**
	 * Also read by the reload button, so it must stay set after onCreate.
	 */
	String WebMain_Url = "";
	LinearLayout web_main_news_nonet;
	private Button web_main_news_nonet_refresh;
	
	 @SuppressLint("SetJavaScriptEnabled")
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicemain);
		
		WebMainWebView = (WebView)findViewById(R.id.WebMainWebView);
		WebMain_back = (Button)findViewById(R.id.WebMain_back);
		WebMain_SayArea = (LinearLayout)findViewById(R.id.WebMain_SayArea);
		WebMain_Title = (TextView)findViewById(R.id.WebMain_Title);
		WebMain_Title.setText("便民");
			
		web_main_news_nonet_refresh = (Button)findViewById(R.id.web_main_news_nonet_refresh);
		web_main_news_nonet = (LinearLayout)findViewById(R.id.web_main_news_nonet);
		webmain_close = (Button)findViewById(R.id.WebMain_Close);
		webmain_reload = (ImageButton)findViewById(R.id.WebMain_Reload);
		webmain_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 WebMainWebView.loadUrl(WebMain_Url);	
			}
		});
		web_main_news_nonet_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // reload() repeats the current page; the views are swapped back at once rather
				 // than after a successful load, and a new error hides the web view again.
				 WebMainWebView.reload();
				 WebMainWebView.setVisibility(View.VISIBLE);
				 web_main_news_nonet.setVisibility(View.GONE);
			}
		});
		
		webmain_close.setVisibility(View.GONE);		
		WebMain_back.setVisibility(View.GONE);
		
		Intent intent = this.getIntent();
		WebMain_Url = intent.getStringExtra("url");
		
		// Null and empty extras both fall back to the default page.
		if (WebMain_Url == null || "".equals(WebMain_Url)) {
			WebMain_Url = "http://content.portal.example/index.php?r=service/index/index";
		}
		
		WebSettings settings = WebMainWebView.getSettings();
		// Appends a marker to the default user agent so the served page can tell it runs inside
		// the app.
		settings.setUserAgentString(settings.getUserAgentString()+"; aportalapp");
		settings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE sends every load to the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebMainWebView.setWebChromeClient(new WebChromeClient());
		WebMainWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		jsClent = new JsWebViewClient(this,WebMainWebView);
		jsClent.setContext(this);
		jsClent.enableLogging();
		WebMainWebView.setWebViewClient(jsClent);
		WebMainWebView.loadUrl(WebMain_Url);
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean mReturn = true;
		 // goBack runs only for the first back event while history exists. A repeated back event
		 // from a held key, or any back press with no history, reaches the next branch.
		 if (WebMainWebView.canGoBack() == true && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			 WebMainWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Starts DytMain with checkRadio set to the third radio button id; this activity is
			// not finished here.
			Intent intent = new Intent();
			intent.setClass(this, DytMain.class);
			intent.putExtra("checkRadio", R.id.main_radio_button3);
			startActivity(intent);
		}else{
			mReturn = super.onKeyDown(keyCode, event);
		}
		 // Returning true marks the key as consumed, so the default back handling does not also
		 // run for the two back branches above.
		 return mReturn;	
	}

	@Override
	public void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);
	    MobclickAgent.onPageEnd(this.getClass().getName());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);     
		MobclickAgent.onPageStart(this.getClass().getName());
	}		

	/**
	 * Static, so it holds no implicit reference to the activity; the activity is passed in and
	 * kept in serviceMain.
	 */
	static class JsWebViewClient extends WVJBWebViewClient{
		final ServiceMain serviceMain;
	
		public JsWebViewClient(final ServiceMain serviceMain,WebView webView) {
			// The handler is created before this.serviceMain is assigned, so it uses the
			// constructor parameter directly.
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// data must be non-null for toString; its string form is parsed as a
					// URL-encoded scheme URL.
					serviceMain.strJsUrl = data.toString();
					try {
						// If decoding fails, the undecoded string is kept and parsing continues
						// with it.
						String decodedStr = URLDecoder.decode(serviceMain.strJsUrl,"UTF-8");
						serviceMain.strJsUrl = decodedStr;
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("TAG", serviceMain.strJsUrl);
				
					DytUtils du = new DytUtils();
					HashMap allParams = du.parseSchemeUrl(serviceMain.strJsUrl);
					// Each branch compares a literal with equals, so a missing jumptype matches
					// none of them and nothing happens.
					String jumpType = (String)allParams.get("jumptype");
					if ("current".equals(jumpType)) {
						serviceMain.newsInfoJosnParams = (String)allParams.get("params");
					}
					// The "params" value must be a JSON object with string "url", "title" and
					// "attr"; a missing key skips the jump through the JSONException catch.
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
					// Only op "inits" starts the guide; other op values are ignored.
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
								// CLEAR_TOP brings an existing SDygaGuide forward and drops
								// activities above it instead of stacking another copy.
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
			// Runs after every finished load, including pages reached through links inside the web
			// view.
			this.serviceMain.WebMainWebView.loadUrl("javascript:review_info(common)");
		}

	    @Override
	    public void onReceivedError(WebView view, int errorCode,
	            String description, String failingUrl) {
	    	super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the web view and shows the no-network panel; the panel's refresh button
			// reverses this.
			this.serviceMain.WebMainWebView.setVisibility(View.GONE);
			this.serviceMain.web_main_news_nonet.setVisibility(View.VISIBLE);			
	    }	
    
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
