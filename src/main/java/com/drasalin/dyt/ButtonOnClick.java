package com.drasalin.dyt;

import android.content.Intent;
import android.view.View;

class ButtonOnClick implements View.OnClickListener {

	private final SginMYSginActivity activity;

	ButtonOnClick(SginMYSginActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only the back and sgin_btn_jifengl buttons use this listener. Other ids do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sgin_btn_jifengl:
			Intent myIntent = new Intent(activity, SginAgree.class);
			activity.startActivity(myIntent);
			break;
		case R.id.sginmain_back:

			activity.finish(); // 返回
			
			break;
		}
	}
}
