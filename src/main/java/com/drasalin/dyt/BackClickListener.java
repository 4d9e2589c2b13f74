/*
 * Closes the registration agreement screen when its back button is tapped.
 */
package com.drasalin.dyt;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final RegistrationAgreement activity;
	BackClickListener(RegistrationAgreement activity) {  
        this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
