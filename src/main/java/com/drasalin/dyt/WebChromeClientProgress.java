package com.drasalin.dyt;

import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeClientProgress extends WebChromeClient {
	final NearShopInfo activity;

	WebChromeClientProgress(NearShopInfo activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

		if (newProgress >= 100) {
			if (activity.showUserInfo) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						//是否是评论
						activity.shopWebView.loadUrl("javascript:review_info(common)");
					}
				}, 100);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						//是否是收藏
						activity.shopWebView.loadUrl("javascript:fav_info(fav)");
					}
				}, 200);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						activity.nearShopInfoFav.setImageResource(2130837582);
						if (activity.isFav) {
							activity.nearShopInfoFav.setImageResource(2130837582);
						} else {
							activity.nearShopInfoFav.setImageResource(2130837581);
						}
					}
				}, 300);
				activity.showUserInfo = false;
			}
		}
	}
}
