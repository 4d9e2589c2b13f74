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

public class ServiceMain extends Activity{
	WebView WebMainWebView;
	TextView WebMain_Title;
	Button WebMain_back;
	private LinearLayout WebMain_SayArea;
	Button webmain_close;
	ImageButton webmain_reload;
	private JsWebViewClient jsClent;
	public String strJsUrl;
	public String callbackTypes;
	boolean showUserInfo = true;
	String newsInfoJosnParams = "";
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
				 WebMainWebView.reload();
				 WebMainWebView.setVisibility(View.VISIBLE);
				 web_main_news_nonet.setVisibility(View.GONE);
			}
		});
		
		webmain_close.setVisibility(View.GONE);		
		WebMain_back.setVisibility(View.GONE);
		
		Intent intent = this.getIntent();
		WebMain_Url = intent.getStringExtra("url");
		
		if (WebMain_Url == null || "".equals(WebMain_Url)) {
			WebMain_Url = "http://content.portal.example/index.php?r=service/index/index";
		}
		
		WebSettings settings = WebMainWebView.getSettings();
		settings.setUserAgentString(settings.getUserAgentString()+"; aportalapp");
		settings.setJavaScriptEnabled(true);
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
		 if (WebMainWebView.canGoBack() == true && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			 WebMainWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.setClass(this, DytMain.class);
			intent.putExtra("checkRadio", R.id.main_radio_button3);
			startActivity(intent);
		}else{
			mReturn = super.onKeyDown(keyCode, event);
		}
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
}
