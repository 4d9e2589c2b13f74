package com.drasalin.dyt;

import android.view.View;

class PaiMyPai$2 implements View.OnClickListener{
	final PaiMyPai activity;

	PaiMyPai$2(PaiMyPai mypai){
		activity  = mypai;
	}

	@Override
	public void onClick(View v) {
		// The back button only closes this screen.
		activity.finish();
		
	}
}
