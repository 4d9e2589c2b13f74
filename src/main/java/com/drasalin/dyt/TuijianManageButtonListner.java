/*
 * Handles clicks from the referrer screen. Back closes the activity. Submit reads the typed
 * channel code; if it is not empty, the submit task posts it with the stored user id and access
 * token. An empty code only shows a short toast.
 */
package com.drasalin.dyt;

import android.view.View;
import android.widget.Toast;

import com.drasalin.dyt.tools.DytUtils;

class TuijianManageButtonListner implements View.OnClickListener {

	private final TuijianManage activity;

	TuijianManageButtonListner(TuijianManage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DytUtils utils = new DytUtils();
		switch (v.getId()) {
			case R.id.tuijian_back:
				activity.finish();
				break;
			case R.id.tuijian_submit:
				//获取用户填写的渠道号:
				String channel = activity.tuijian_submit_content.getText().toString();
				// Only exactly empty text is rejected; text made only of spaces is sent unchanged.
				if(!channel.equals("")){
					String uid=utils.getPref(activity, "userID");
					String acctoken=utils.getPref(activity, "userAcctoken");
					// uid and access token go in the query string; the channel is the task's
					// second argument, which it sends as a form field.
					new TuijianManageSubmitAsyncTask(activity).execute("http://api.cityapp.example/user/users.php?op=push&uid="+uid+"&acctoken="+acctoken,channel);
				}else{
					Toast.makeText(activity, "请填写推广人渠道号", Toast.LENGTH_SHORT).show();
				}
				break;

		}
	}

}
