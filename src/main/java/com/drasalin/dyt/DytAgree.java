/*
 * Displays the agreement page in a WebView under a fixed header title, with a back button that
 * finishes the activity. It appends a tag to the WebView's default user agent before loading the
 * fixed agreement URL. It also reports page start and end to the analytics agent.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class DytAgree extends Activity {
	private WebView webview;
	private Button broke_details_back;
	TextView view_title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_view);
		webview = (WebView) findViewById(R.id.shop_web_info);
		broke_details_back = (Button) findViewById(R.id.broke_back);
		view_title=(TextView) findViewById(R.id.view_title);
		view_title.setText("\u4e1c\u8425\u901a\u6ce8\u518c\u53ca\u4f7f\u7528\u534f\u8bae");
		WebSettings accessWeb = webview.getSettings();
		String ua = accessWeb.getUserAgentString();
		// Keeps the platform's default user agent and appends this tag, so the string sent is the
		// default value plus the suffix.
		accessWeb.setUserAgentString(ua+ "; android.newsapp.example add by robin");
		// JavaScript is left at the WebView default here, unlike the news page screen.
		webview.setWebChromeClient(new WebChromeClient());
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.loadUrl("http://api.newsapp.example/data/agreement.html");
		
		// The back button simply finishes the activity, returning to whichever screen started it.
		broke_details_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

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
