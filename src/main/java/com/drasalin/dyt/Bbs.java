/*
 * Shows a web page in a WebView with a title bar, back, close and reload buttons and a no-network
 * panel. onCreate reads "url", "title" and "types" from the starting Intent, configures the
 * WebView and loads the URL. A WebViewClient keeps ordinary links inside the WebView and sends
 * mailto:, geo: and tel: links to other apps. On a load error it hides the WebView behind the
 * no-network panel, whose refresh button reloads the page and shows the WebView again. Back
 * navigation, from the button or the hardware key, steps through WebView history before leaving
 * the activity.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class Bbs extends Activity {
	LinearLayout web_main_news_nonet;
	WebView WebMainWebView;
	Button WebMain_back;
	LinearLayout WebMain_SayArea;
	private Button web_main_news_nonet_refresh;

	boolean showUserInfo = true;

	String newsInfoJosnParams = "";

	/**
	 * Starting URL from the Intent; the reload button always returns to it, not to the page
	 * currently shown.
	 */
	String WebMain_Url = "";

	TextView WebMain_Title;
	Button webmain_close;

	ImageButton webmain_reload;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bbs);

		web_main_news_nonet = (LinearLayout) findViewById(R.id.web_main_news_nonet);
		WebMainWebView = (WebView) findViewById(R.id.WebMainWebView);
		WebMain_back = (Button) findViewById(R.id.WebMain_back);
		WebMain_SayArea = (LinearLayout) findViewById(R.id.WebMain_SayArea);
		web_main_news_nonet_refresh = (Button) findViewById(R.id.web_main_news_nonet_refresh);
		WebMain_Title = (TextView) findViewById(R.id.WebMain_Title);
		webmain_close = (Button) findViewById(R.id.webmain_close);

		webmain_reload = (ImageButton) findViewById(R.id.webmain_reload);

		webmain_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Loads the starting URL again, unlike the no-network refresh below, which reloads
				// whatever page is current.
				WebMainWebView.loadUrl(WebMain_Url);
			}
		});

		web_main_news_nonet_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If the reload fails again, onReceivedError hides the WebView and shows the panel
				// once more.
				WebMainWebView.reload();
				WebMainWebView.setVisibility(View.VISIBLE);
				web_main_news_nonet.setVisibility(View.GONE);
			}
		});

		Intent it = getIntent();
		WebMain_Url = it.getStringExtra("url");
		String WebMain_TitleStr = it.getStringExtra("title");

		String types = it.getStringExtra("types");

		// For "web_bbs" the fixed title replaces any title extra that was passed.
		if ("web_bbs".equals(types)) {
			WebMain_TitleStr = "黄河口论坛";
		}

		WebMain_Title.setText(WebMain_TitleStr);

		// Only an empty string is replaced by the default forum address; a missing extra gives
		// null, which this check leaves as it is.
		if ("".equals(WebMain_Url)) {
			WebMain_Url = "http://bbs.portal.example/";
		}

		WebSettings settings = WebMainWebView.getSettings();
		// Appends "; aportalapp" to the default user agent string, so every request from this
		// WebView carries it.
		String ua = settings.getUserAgentString();
		settings.setUserAgentString(ua + "; aportalapp");
		settings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network. DOM storage and the web database are
		// enabled, and the database is kept under the app's cache directory.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		String dir = this.getApplicationContext().getCacheDir()
				.getAbsolutePath();
		settings.setDatabasePath(dir);

		WebMainWebView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Other links are loaded in this WebView, while mailto:, geo: and tel: links are
				// handed to an external app. Returning true stops the WebView's own handling.
				if (url.startsWith("mailto:") || url.startsWith("geo:")
						|| url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No app handles this link, so it is ignored.
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error swaps the WebView out for the no-network panel.
				WebMainWebView.setVisibility(View.GONE);
				web_main_news_nonet.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		WebMainWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebMainWebView.loadUrl(WebMain_Url);

		WebMain_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Steps back through page history first and closes the activity only when there is
				// none.
				if (WebMainWebView.canGoBack()) {
					WebMainWebView.goBack();
				} else {
					finish();
				}
			}
		});

		webmain_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first KEYCODE_BACK event (repeat count 0) steps back, so holding the key does
		// not skip several pages. Without history the key falls through to the default handling.
		if (WebMainWebView.canGoBack()
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			WebMainWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics pause and page-end calls, matched by the start calls in onResume.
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
