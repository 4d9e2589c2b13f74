package com.drasalin.dyt;

import android.content.Intent;
import android.view.View;

class ButtonOnClick implements View.OnClickListener {
	final SginTaskActivity activity;
	ButtonOnClick(SginTaskActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sgin_btn_jifengl:// 积分协议按钮
			Intent intent = new Intent(activity, SginAgree.class);
			activity.startActivity(intent);
			break;
		case R.id.sginmain_back://后退按钮
			activity.finish();
			break;
		default:
			break;
		}

	}

}
