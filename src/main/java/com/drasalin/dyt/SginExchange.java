/*
 * Shows a gift-exchange web page whose address comes from the "url" extra of the starting Intent.
 * It reuses the sign-info layout, hiding that layout's exchange section and share icon so only the
 * title, the back button and the WebView remain. JavaScript is turned on and an app marker is
 * appended to the user agent before the page loads. onResume and onPause report page views to
 * analytics.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;

public class SginExchange extends Activity{
	
	LinearLayout sgin_layout_exchange;
	ImageButton sgin_info_back;
	ImageButton sgin_nifo_share;
	TextView sgin_info_title;
	private WebView SignWebView;
	private SginInfoActivity.JsWebViewClient jsClent;
	String url = "";
	HashMap schemeParams;
	
	// 友盟
		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sgin_info);
		SignWebView = (WebView) findViewById(R.id.info_web);
		sgin_info_title = (TextView)findViewById(R.id.sgin_info_title);
		sgin_layout_exchange = (LinearLayout)findViewById(R.id.sgin_layout_exchange);
		// The shared layout has an exchange section that this screen hides.
		sgin_layout_exchange.setVisibility(View.GONE);
		sgin_info_title.setText("礼品兑换");
		sgin_nifo_share = (ImageButton)findViewById(R.id.sgin_nifo_share);//礼品兑换隐藏分享按钮
		// Clearing the drawable leaves the share button with no visible icon, hiding sharing on
		// this screen.
		sgin_nifo_share.setImageDrawable(null);
		sgin_info_back = (ImageButton)findViewById(R.id.sgin_info_back);
		sgin_info_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		Intent intent = getIntent();
		// Null when the caller gives no "url" extra; that value then goes straight to loadUrl.
		url = intent.getStringExtra("url");
		final WebSettings settings = SignWebView.getSettings();
		String useragent = settings.getUserAgentString();
		// Settings must be changed before loadUrl so the first request already sends the extended
		// user agent and the page can run scripts.
		settings.setUserAgentString(useragent + "; acitynews");
		settings.setJavaScriptEnabled(true);
        // 加载H5界面
        SignWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上的
        SignWebView.loadUrl(url);
	}
	
	/**
	 * Pairs with onResume so each visit is timed under this class name.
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
}
