/*
 * Routes clicks from the activity's two buttons: one opens MyBroke, the other logs a "Bid" event
 * to MobclickAgent and opens NewBrokeActivity. Clicks from any other view do nothing.
 */
package com.drasalin.dyt;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.broke.activity.NewBrokeActivity;
import com.umeng.analytics.MobclickAgent;

class IssueListener implements View.OnClickListener {
	final BrokeActivity activity;

	IssueListener(BrokeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.broke_mybroke:
			Intent intent = new Intent(activity,
					MyBroke.class);
			activity.startActivity(intent);
			break;
		case R.id.BorkeButton:
			MobclickAgent.onEvent(activity, "Bid");
			Intent intent1 = new Intent(activity,
					NewBrokeActivity.class);
			activity.startActivity(intent1);
			break;
		}
	}

}
