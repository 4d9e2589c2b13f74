/*
 * Shows a fixed points-guide web page inside a WebView and lets the user share it. onCreate binds
 * the views, wires the back and refresh buttons and starts loading the page. A load error swaps
 * the WebView for a no-network panel, and the refresh button swaps them back and reloads.
 * shareOnClick hands the page link, title and image to ShareHelper and then opens the share panel,
 * while onActivityResult passes sign-in results from the share flow back to the share controller.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalin.dyt.tools.ShareHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

public class SginAgree extends Activity{
	
	WebView webview;
	TextView dyt_agree_title;
	private ImageButton dyt_agree_back;
	private ImageButton dyt_agree_share;
	LinearLayout dyt_agree_news_nonet;
	private Button dyt_agree_news_nonet_refresh;
	
	String shareTitle = "";
	String shareImg = "";
	
	// 友盟
		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			/** 使用SSO授权必须添加如下代码 */
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
					requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sgin_agree);
		
		dyt_agree_news_nonet_refresh = (Button)findViewById(R.id.dyt_agree_news_nonet_refresh);
		webview = (WebView) findViewById(R.id.mywebview);
		dyt_agree_news_nonet = (LinearLayout) findViewById(R.id.dyt_agree_news_nonet);
		dyt_agree_share = (ImageButton)findViewById(R.id.dyt_agree_share);
		dyt_agree_back = (ImageButton)findViewById(R.id.dyt_agree_back);
        dyt_agree_title = (TextView)findViewById(R.id.dyt_agree_title);
        // Title and share title are the same fixed text, so a shared link carries the heading the
        // user saw.
        dyt_agree_title.setText("积分攻略");
        shareTitle = "积分攻略";
        
        // Reload first, then show the WebView and hide the no-network panel; if the reload fails
        // again, onReceivedError hides the page once more.
        dyt_agree_news_nonet_refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				webview.reload();
				webview.setVisibility(View.VISIBLE);
				dyt_agree_news_nonet.setVisibility(View.GONE);
			}
		});
        
        WebSettings s = webview.getSettings();
		String useragent = s.getUserAgentString();
		// Appends an app marker to the default user agent rather than replacing it, so the stock
		// browser details are still sent.
		s.setUserAgentString(useragent + "; android.citynews.example add by robin");
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient() {
			@Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl){
				
				// Any load error hides the page and shows the no-network panel so the user can
				// press refresh.
				webview.setVisibility(View.GONE);
				dyt_agree_news_nonet.setVisibility(View.VISIBLE);

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
		});
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上的
		webview.loadUrl("http://api.citynews.example/data/guide.html");
		
		dyt_agree_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	
	/**
	 * Ends the analytics session and page timing that onResume started, keyed by this class name.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());

	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
	}
	
	/**
	 * Falls back to the app logo when no share image has been set; shareImg starts as an empty
	 * string and nothing else in this class assigns it.
	 */
	public void shareOnClick(View v){
		
		if("".equals(shareImg)){
			shareImg = "http://api.cityweb.example/data/logo.png";
		}
		
		ShareHelper shareHelper = new ShareHelper(mController, this);
		HashMap<String, String> params = new HashMap<String, String>();
		// Extra share parameters mark this as a gift-type share with id 0, because the guide is
		// not tied to any single item.
		params.put("shareType", "gift");
		params.put("id", "0");
		shareHelper.share("该分享来源于城市资讯",
				"http://api.citynews.example/data/guide.html", shareTitle, shareImg, params);
		// The content must be set on the controller by ShareHelper before the panel opens, or the
		// panel has nothing to share.
		mController.openShare(this, false);
	}
	

}
