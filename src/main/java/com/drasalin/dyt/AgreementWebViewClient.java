/*
 * Handles page-load failures for RegistrationAgreement's WebView by hiding the WebView and showing
 * the no-network panel. RetryClickListener, the panel's refresh handler, reverses both changes.
 */
package com.drasalin.dyt;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AgreementWebViewClient extends WebViewClient {
	final RegistrationAgreement activity;
	AgreementWebViewClient(RegistrationAgreement activity) {  
        this.activity = activity;
	}
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.webmain_webView.setVisibility(View.GONE);
		activity.web_main_news_nonet.setVisibility(View.VISIBLE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
