/*
 * Reloads the agreement by loading the same address that set() uses. It leaves the offline panel's
 * visibility as it is.
 */
package com.drasalin.dyt;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final RegistrationAgreement activity;
	ReloadClickListener(RegistrationAgreement activity) {  
        this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.webmain_webView.loadUrl("http://api.localportal.example/data/agreement.html");
	}
}
