/*
 * Posts the feedback form in the background and reports the outcome. A progress dialog shows
 * before the request. The parsed status and message are kept in fields rather than returned, and
 * onPostExecute hides the dialog, shows the message, and closes the screen on success.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitFeedbackAsyncTask extends AsyncTask<String, Void, String> {
	final SubmitFeedback feedback;
	SubmitFeedbackAsyncTask (SubmitFeedback feedback){
		this.feedback = feedback;
	}
	int returnid = 0;
	String Msg = "";
	DytDialog dialog = new DytDialog();

	@Override
	protected String doInBackground(String... params) {
		DytUtils u = new DytUtils();
		String userID = u.getPref(feedback, "userID");
		String userPhone = u.getPref(feedback, "userMobile");
		String url = params[0];

		List postList = new ArrayList();
		// Only the content is URL-encoded before being added; the other values are added as read.
		postList.add(new BasicNameValuePair("content", URLEncoder.encode(feedback.content)));
		postList.add(new BasicNameValuePair("imei", feedback.imei));
		postList.add(new BasicNameValuePair("mac", feedback.mac));
		postList.add(new BasicNameValuePair("os", feedback.os));
		postList.add(new BasicNameValuePair("uid", userID));
		postList.add(new BasicNameValuePair("mobile", userPhone));
		String s = u.postForm(url, postList, "");
		JSONObject jo;
		try {
			jo = new JSONObject(s);
			returnid = jo.getInt("status");
			Msg = (String) jo.get("msg");
		} catch (JSONException e) {
			// A reply that is not valid JSON, or that lacks status or msg, is treated as failure,
			// and the parser's message is shown to the user.
			returnid = 0;
			Msg = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		dialog.hideProgressDialog();
		// Status 0 keeps the screen open with a failure toast; 1 shows success and closes it;
		// other values only hide the dialog.
		if (returnid == 0) {
			dialog.showToastDialog(feedback, Msg, R.drawable.close);

		} else if (returnid == 1) {
			dialog.showToastDialog(feedback, Msg, R.drawable.success);
			feedback.finish();
		}
	}

	@Override
	protected void onPreExecute() {
		dialog.showProgressDialog("", "请稍候……", feedback);
		super.onPreExecute();
	}

}
