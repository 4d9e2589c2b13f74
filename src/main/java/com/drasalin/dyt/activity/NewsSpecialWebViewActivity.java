/*
 * Shows a news special page in a bridge WebView, with a share icon in the title bar. onCreate
 * takes the share title, url and image from a jump-center model or the intent extras, passes the
 * url through buildUrl and loads it. When a page finishes loading, a runnable posted one second
 * later calls the page's share_info script. NewsSpecialHandler receives ShareInfoEvent, replaces
 * the share fields and enables the share icon. Pause and resume reach the WebView by reflection,
 * and onDestroy cancels the pending runnable before destroying the view.
 */
package com.drasalin.dyt.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.ShareConfigManager;
import com.drasalin.dyt.dialog.ShareDialog;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.ShareConfig;
import com.drasalin.dyt.domain.ShareModel;
import com.drasalin.dyt.event.ShareInfoEvent;
import com.drasalin.dyt.log.AppLogger;
import com.drasalin.dyt.jsbridge.BridgeWebView;
import com.drasalin.dyt.jsbridge.DefaultBridgeHandler;
import com.drasalin.dyt.web.BridgeWebViewClient;
import com.drasalin.dyt.util.JsonUtil;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.util.ShareHelper;
import com.drasalin.dyt.notify.EventHandler;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class NewsSpecialWebViewActivity extends BaseActivity {
	private static final String KEY_URL = "url";
	private static final String KEY_TITLE = "title";
	private static final String KEY_ID = "id";
	private static final String KEY_PIC_URL = "pic_url";

	private BridgeWebView webView;
	private ProgressBar progressBar;
	private String shareTitle, shareUrl, shareImg;
	private ShareDialog.Builder shareDialog;

	/**
	 * Set only by NewsSpecialHandler.onEvent. The share icon stays disabled until that event
	 * brings a non-null model.
	 */
	private String shareId = "";

	private ArrayList<ShareConfig> shareConfigs;

	/**
	 * The newsId passed here is stored under KEY_ID, which onCreate does not read back.
	 */
	public static Intent newIntent(Context context, String newsId, String title, String url, String picUrl) {
		Intent intent = new Intent(context, NewsSpecialWebViewActivity.class);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_URL, url);
		intent.putExtra(KEY_PIC_URL, picUrl);
		intent.putExtra(KEY_ID, newsId);
		return intent;
	}

	private NewsSpecialHandler handler = new NewsSpecialHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_special_webview);

		// Pairs with the unregister call in onDestroy.
		handler.register();

		// Without the jump-center model, the url, title and image come from the newIntent extras.
		jumpCenterModel = (JumpCenterModel) getIntent().getSerializableExtra("jump_center_model");
		if (jumpCenterModel != null) {
			shareTitle = jumpCenterModel.getTitle();
			shareUrl = jumpCenterModel.getUrl();
			shareImg = jumpCenterModel.getImg();

			setTitleText(shareTitle);
		} else {
			shareTitle = getIntent().getStringExtra(KEY_TITLE);
			shareUrl = getIntent().getStringExtra(KEY_URL);
			shareImg = getIntent().getStringExtra(KEY_PIC_URL);

			setTitleText(shareTitle);
		}

		setRightIcon(R.drawable.ic_share_white);
		// Disabled until a ShareInfoEvent with a non-null share model arrives.
		setRightEnabled(false);

		webView = (BridgeWebView) findViewById(R.id.html);
		progressBar = (ProgressBar) findViewById(R.id.pbLoad);

		shareDialog = new ShareDialog.Builder(this);

		initWebView();

		// The link-copy action uses the url returned by buildUrl until onEvent replaces shareUrl.
		shareUrl = buildUrl(shareUrl);

		AppLogger.debug((Object) (getClass().getSimpleName() + " load url:" + shareUrl));

		webView.loadUrl(shareUrl);
	}

	@SuppressWarnings("deprecation")
	protected void initWebView() {
		webView.setDefaultHandler(new DefaultBridgeHandler());
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		WebSettings settings = webView.getSettings();
		// With LOAD_NO_CACHE, pages are fetched from the network instead of the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true); // 支持JS
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(true); // 适应屏幕
		settings.setLoadWithOverviewMode(true);

		settings.setDomStorageEnabled(true); // 开启本地DOM存储
		settings.setDatabaseEnabled(true); // 开启数据库存储
		// Points WebView database storage at the app's cache directory.
		settings.setDatabasePath(this.getApplicationContext().getCacheDir().getAbsolutePath());

		// 处理userAgent
		String userAgent = settings.getUserAgentString();
		settings.setPluginState(WebSettings.PluginState.ON);
		// Appends a fixed marker and the app's version name to the WebView's default user agent
		// string.
		settings.setUserAgentString(userAgent + ";adongyingnews/" + JsonUtil.getVersionName());

		webView.setWebViewClient(new BridgeWebViewClient(webView) {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);

				// Every finished load, including navigations inside the page, schedules one
				// share_info(share) call 1000 ms later. onDestroy removes this runnable.
				webView.postDelayed(shareInfoRunnable, 1000);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();
			}
		});

		webView.setWebChromeClient(chromeClient);
	}

	private final Runnable shareInfoRunnable = new Runnable() {
		@Override
		public void run() {
			webView.loadUrl("javascript:share_info(share)");
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// The bar is hidden at 0 and at 100 and shown in between. For example, 45 shows it
			// with 45 progress.
			if (newProgress > 0 && newProgress < 100) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	};

	/**
	 * Back steps through the WebView's history first and closes the activity only when there is
	 * none left.
	 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onRightClick() {
		// A GONE bar is taken to mean loading has ended. onPageFinished hides it, and so does
		// progress of 0 or 100.
		if (progressBar.getVisibility() == View.GONE) {
			shareConfigs = ShareConfigManager.getInstance().getShareConfigs();
			showShareDialog();
		} else {
			ToastUtil.show("请先等待新闻加载完成");
		}
	}

	public void showShareDialog() {
		shareDialog.setTitleVisibility(View.GONE);
		shareDialog.setTitle((CharSequence) "");
		shareDialog.setShareConfigs(shareConfigs);
		shareDialog.setOnItemClickListener(shareItemClickListener);
		shareDialog.setNegativeButton("取消", null);
		shareDialog.show();
	}

	/**
	 * Matches the share action by icon resource, the same way the photo gallery does. Copy-link
	 * uses the current shareUrl, which may already come from the event, and the social targets
	 * share the four share fields.
	 */
	private AdapterView.OnItemClickListener shareItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			shareDialog.dismiss();

			ShareConfig config = shareConfigs.get(position);
			shareDialog.dismiss();
			switch (config.getIcon()) {
				case R.drawable.ic_link_share_normal:
					// 复制链接
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(shareUrl);
					ToastUtil.show("复制链接成功");
					break;
				case R.drawable.ic_qq_share_normal:
				case R.drawable.ic_qqkj_share_normal:
				case R.drawable.ic_sina_share_normal:
				case R.drawable.ic_wx_circle_share_normal:
				case R.drawable.ic_wx_share_normal:
					ShareHelper.create(NewsSpecialWebViewActivity.this, "news", shareId, shareTitle, shareUrl, shareImg, config.getShareMedia()).share();
					break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();

		// 通过反射调用WebView的生命周期方法
		try {
			// Errors are only printed, so if the method cannot be called the pause simply does not
			// reach the WebView.
			webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Mirrors onPause. The WebView's own onResume is called through reflection, and
			// failures are only printed.
			webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to UMShareAPI in addition to the base class.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 处理信息得类，分享时传值的eventbus
	 */
	private class NewsSpecialHandler extends EventHandler {
		public void onEvent(ShareInfoEvent event) {
			ShareModel shareModel = event.shareModel;
			if (shareModel != null) {
				setRightEnabled(true);
				shareId = shareModel.getShare_id();
				shareTitle = shareModel.getShare_title();
				shareUrl = shareModel.getShare_url();
				shareImg = shareModel.getShare_img();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the pending share_info call first, so it cannot run against the WebView after
		// destroy.
		webView.removeCallbacks(shareInfoRunnable);
		webView.destroy();
		super.onDestroy();
		handler.unregister();
	}
}
