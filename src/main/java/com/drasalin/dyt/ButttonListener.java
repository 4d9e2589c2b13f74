package com.drasalin.dyt;

import android.content.Intent;
import android.view.View;
import com.drasalin.dyt.activity.ModifyUserInfoActivity;

class ButttonListener implements View.OnClickListener {
	final PerfectInfromationChangeName activity;
	
	ButttonListener(PerfectInfromationChangeName activity)
	{
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.perfect_info_changeok:
			// Text is sent as typed, even when empty; a new ModifyUserInfoActivity is started rather
			// than returning a result.
			String top_name=activity.perfect_info_changename.getText().toString();
				Intent intent = new Intent(activity,ModifyUserInfoActivity.class);
				intent.putExtra("name", top_name);
				activity.startActivity(intent);
				activity.finish();
			break;

		case R.id.information_name_back:
			activity.finish();
			break;
		}
	}

}
