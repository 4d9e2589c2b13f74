/*
 * Shows a special-topic news page in a JavaScript-enabled WebView and lets the user share it.
 * onCreate reads the page URL from the "newsUrl" extra and takes the news id from it for sharing
 * and review requests. It sets up the WebView with an extended user agent, the bridge client and a
 * title-tracking chrome client, then loads the page. When loading fails, the bridge client swaps
 * in a no-network panel, and its refresh button reloads and swaps back. The lifecycle methods
 * forward pause and resume to the WebView and analytics, and onActivityResult passes results to
 * the share SSO handler.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.ShareHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class newsSpecialCount extends Activity {
	WebView newsSpecialWebView = null;
	newsSpecialCountJsWebViewClient jsClent = null;
	String SpecialID = "";
	String SpecialUrl = "";
	String SpecialTitle = "";
	TextView newsSpecialTitle = null;
	String strJsUrl = "";
	/**
	 * Text after the last '=' of SpecialUrl: "…&id=123" gives "123". A URL without '=' gives the
	 * whole URL, since -1 + 1 is 0. It stays "" when SpecialUrl is null, because that exception is
	 * caught.
	 */
	String SpecialUrlNewsID = "";
	/**
	 * Sent to the page by the review-count task; the bridge client fills it when it handles a
	 * "ding" request.
	 */
	JSONObject callbakJson = null;
	String callbackTypes;
	/**
	 * Cache file name that the review-count task passes to fetchJson.
	 */
	String CacheFileName = AppConstants.pendingText
			+ "dyt_newsspecialcount.dat";
	
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	LinearLayout news_special_news_nonet;//加载失败
	private Button news_special_nonet_refresh;//刷新

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsspecial_count);
		Intent intent = this.getIntent();
		SpecialUrl = intent.getStringExtra("newsUrl");
		newsSpecialWebView = (WebView) findViewById(R.id.newsSpecialWebView);
		newsSpecialTitle = (TextView) findViewById(R.id.newsSpecialTitle);
		news_special_news_nonet=(LinearLayout)findViewById(R.id.news_special_news_nonet);//加载失败
		news_special_nonet_refresh=(Button)findViewById(R.id.news_special_nonet_refresh);//刷新
		try {
			SpecialUrlNewsID = SpecialUrl.substring(
					SpecialUrl.lastIndexOf("=") + 1, SpecialUrl.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reloads the current page and shows the WebView again; if loading fails again,
		// onReceivedError brings the panel back.
		news_special_nonet_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newsSpecialWebView.reload();
				newsSpecialWebView.setVisibility(View.VISIBLE);
				news_special_news_nonet.setVisibility(View.GONE);
			}
		});

		// 启用支持javascript
		newsSpecialWebView = (WebView) findViewById(R.id.newsSpecialWebView);

		WebSettings webSettings = newsSpecialWebView.getSettings();
		String old_agent= webSettings.getUserAgentString();
		// Keeps the platform's user agent and appends a marker to it.
		webSettings.setUserAgentString(old_agent + "; adongyingnews");
		webSettings.setJavaScriptEnabled(true);
		newsSpecialWebView.setWebChromeClient(new WebChromeClient());
		newsSpecialWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The bridge client handles messages sent from the page and shows the no-network panel
		// when loading fails.
		jsClent = new newsSpecialCountJsWebViewClient(this,
				newsSpecialWebView);
		jsClent.setContext(this);
		jsClent.enableLogging();
		newsSpecialWebView.setWebViewClient(jsClent);
		newsSpecialWebView.loadUrl(SpecialUrl);

		// Replaces the plain chrome client set above. SpecialTitle, also used as the share title,
		// stays empty until the page reports its title.
		newsSpecialWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				SpecialTitle = title;
				newsSpecialTitle.setText(SpecialTitle);

			}
		});
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity finishes tearing down.
		newsSpecialWebView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// 统计时长
		MobclickAgent.onPageEnd(this.getClass().getName());
		// WebView.onPause and onResume exist from API 11 on, hence the version check here and in
		// onResume.
		if (Build.VERSION.SDK_INT >= 11) {
			newsSpecialWebView.onPause();
		}
	}

	// 统计页面进入用户轨迹
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
		if (Build.VERSION.SDK_INT >= 11) {
			newsSpecialWebView.onResume();
		}
	}

	public void returnOnClick(View v) {
		finish();
	}

	
	/**
     * 分享点击事件
     */
    public void shareOnClick(View v){
    	// Sends shareType "news" and the parsed news id along with the page URL, title and logo,
    	// then opens the share panel.
    	ShareHelper shareHelper = new ShareHelper(mController,newsSpecialCount.this);
        HashMap<String, String> parmas = new HashMap<String,String>();
        parmas.put("shareType", "news");
        parmas.put("id", SpecialUrlNewsID);
        shareHelper.share("该分享来源于城市通", SpecialUrl, SpecialTitle, "http://img.cityapp.example/data/logo.png", parmas);
        mController.openShare(newsSpecialCount.this, false); 
    }
}
