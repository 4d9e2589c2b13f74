/*
 * Retries after a load error by reloading the WebView and undoing AgreementWebViewClient's
 * visibility swap, so the page shows again and the offline panel is hidden.
 */
package com.drasalin.dyt;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final RegistrationAgreement activity;
	RetryClickListener(RegistrationAgreement activity) {  
        this.activity = activity;
	} 
	@Override
	public void onClick(View v) {
		activity.webmain_webView.reload();
		activity.webmain_webView.setVisibility(View.VISIBLE);
		activity.web_main_news_nonet.setVisibility(View.GONE);
	}
}
