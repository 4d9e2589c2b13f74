/*
 * Shows a web page in a WebView, taking the URL and header title from the intent extras "newsUrl"
 * and "title". It hides the share button, enables JavaScript and reports page start and end to the
 * analytics agent on resume and pause. returnOnClick is a public click handler that finishes the
 * screen.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class DubaoActivity extends Activity{
	WebView newsSpecialWebView;
	TextView newsSpecialTitle;
	ImageButton newsSpecialShare;
    protected void onCreate(Bundle saveInstanceState){
		
		setContentView(R.layout.wb);
		Intent intent = getIntent();
		String newsUrl = intent.getStringExtra("newsUrl");
		String title = intent.getStringExtra("title");

		newsSpecialWebView = (WebView)findViewById(R.id.news_webview);
		newsSpecialTitle = (TextView) findViewById(R.id.news_specail_title);
		newsSpecialShare = (ImageButton)findViewById(R.id.news_specail_share);
		// 8 is the value of View.GONE, so the share button is hidden and takes no layout space.
		newsSpecialShare.setVisibility(8);
		
		newsSpecialTitle.setText(title);
		
		newsSpecialWebView = (WebView)findViewById(R.id.news_webview);
		WebSettings accessWeb = newsSpecialWebView.getSettings();
		accessWeb.setJavaScriptEnabled(true);
		// A plain WebChromeClient is set, and JavaScript was enabled just above, so scripted pages
		// can run in this view.
		newsSpecialWebView.setWebChromeClient(new WebChromeClient());
		newsSpecialWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		newsSpecialWebView.loadUrl(newsUrl);
		super.onCreate(saveInstanceState);
	}
	/**
	 * Pairs with onResume so the analytics agent records time on this page under the class name.
	 */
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
	public void returnOnClick(View view){
		finish();
	}
}
