/*
 * Posts a typed channel code for the current user and shows the server's message. doInBackground
 * sends the code as form field "channel" and parses status and msg, and on status 1 also reads
 * mobile and nick from the body. onPostExecute calls activity.onResume() to start a new fetch of
 * the promotion data, hides the progress dialog, then shows msg with the ok icon on status 1 and
 * the error icon otherwise.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class TuijianManageSubmitAsyncTask extends AsyncTask<String, String, String> {
	DytDialog dialog = new DytDialog();

	final TuijianManage activity;

	int retStatus = 0;
	String errMsg = "";
	String mobile = "";
	String nick = "";

	TuijianManageSubmitAsyncTask(TuijianManage activity) {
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
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("channel", params[1]));

		DytUtils dyt_utils = new DytUtils();
		String StrRet = dyt_utils.postForm(postUrl, postData, "");
		JSONObject httpRet;
		try {
			// A reply that is not valid JSON throws here; the catch sets status 0 and puts the
			// exception text into errMsg, so that text appears in the error dialog.
			httpRet = new JSONObject(StrRet);
			retStatus = httpRet.getInt("status");
			if (retStatus == 1) {
				errMsg = httpRet.getString("msg");
				JSONObject body = httpRet.getJSONObject("body");
				mobile = body.getString("mobile");
				nick = body.getString("nick");
			} else {
				// A msg value that is not a string makes this cast throw, which also ends in the
				// catch.
				errMsg = (String) httpRet.get("msg");
			}
		} catch (Exception e) {
			retStatus = 0;
			errMsg = e.toString();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		
		// Calling onResume directly starts a new fetch task and also reports another page start to
		// analytics.
		activity.onResume();
		dialog.hideProgressDialog();
		if (retStatus == 1) {
			dialog.showToastDialog(activity, errMsg,
					R.drawable.app_dialog_icon_ok);

		} else {
			dialog.showToastDialog(activity, errMsg,
					R.drawable.app_dialog_icon_err);

		}
		super.onPostExecute(result);
	}
	

}
