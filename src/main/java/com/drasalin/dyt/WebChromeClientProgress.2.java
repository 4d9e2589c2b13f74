package com.drasalin.dyt;

import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeClientProgress extends WebChromeClient {

	final SginInfoActivity activity;

	WebChromeClientProgress(SginInfoActivity context) {
		activity = context;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

		if ((newProgress >= 100) && activity.showUserInfo) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					activity.SignWebView.loadUrl("javascript:share_info(user)");
				}
			}, 100);
		}
	}
}
