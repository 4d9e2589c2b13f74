/*
 * Loads the user's promotion data in the background and applies it to the activity while a
 * progress dialog is shown. doInBackground reads status; on status 1 it reads channel code, count
 * and sign, plus the referrer's nickname when sign is 1. onPostExecute then, on the main thread,
 * fills the name and code views, hides the input row when sign is 1, and calls setTuiJian so the
 * sentence shows the new count.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import org.json.JSONObject;

class TuijianManageGetTuiguAsyncTask extends AsyncTask<String, String, String> {

	DytDialog dialog = new DytDialog();
	final TuijianManage activity;

	/**
	 * Stays 0 if the reply cannot be parsed before status is read; onPostExecute then shows only a
	 * toast.
	 */
	int retStatus = 0;
	private String errMsg = "";

	/**
	 * Both stay empty unless status is 1, and the nickname also needs channel_sign 1, so otherwise
	 * the name view is cleared.
	 */
	String tuijian_nick = "";
	String channel_code = "";

	TuijianManageGetTuiguAsyncTask(TuijianManage activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		dialog.showProgressDialog("", "请稍候……", activity);
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		String postUrl = params[0];
		DytUtils dyt_utils = new DytUtils();

		JSONObject httpRet = dyt_utils.fetchJson(postUrl, "");

		try {
			retStatus = httpRet.getInt("status");
			if (retStatus == 1) {
				JSONObject jo = httpRet.getJSONObject("body");
				channel_code = jo.getString("channel_code");
				// Written onto activity fields from the background thread; onPostExecute reads
				// them later on the main thread.
				activity.channel_count = jo.getInt("channel_count");
				activity.channel_sign = jo.getInt("channel_sign");

				if (activity.channel_sign == 1) {
					JSONObject user = jo.getJSONObject("channel_user");
					tuijian_nick = user.getString("nick");
				}
			}
		} catch (Exception e) {
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {

		// Any status other than 0 takes the update branch, not only 1.
		if (retStatus == 0) {
			Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
		}

		else {
			if (activity.channel_sign == 1) {
				activity.tuijan_man_number.setVisibility(View.GONE);
			}

			activity.tuijian_name.setText(tuijian_nick);
			activity.tuijian_number.setText(channel_code);

			activity.setTuiJian();

		}
		// The progress dialog is hidden on both branches.
		dialog.hideProgressDialog();
	}

}
