/*
 * Posts a shop correction in the background, sending the URL-encoded errStr and shopid from the
 * activity as form fields. It reads "status" and "msg" from the JSON reply. Back on the UI thread,
 * status 0 shows the message as an error toast, while status 1 shows a success toast and closes
 * the report screen.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class ReportErrAsyncTask extends AsyncTask<String, Void, String> {
	final NearShopReportErr activity;
	/**
	 * Defaults to 0, so a reply that cannot be parsed leads to the error toast.
	 */
	int returnid = 0;
	String Msg = "";

	ReportErrAsyncTask(NearShopReportErr activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... arg0) {
		DytUtils dUtils = new DytUtils();
		String urlString = arg0[0];
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// 封装内容字段
		String content = URLEncoder.encode(activity.errStr);
		nameValuePairs.add(new BasicNameValuePair("content", content));
		nameValuePairs.add(new BasicNameValuePair("id", activity.shopid));
		String jsonString = dUtils.postForm(urlString, nameValuePairs, "");
		try {
			JSONObject ojObject = new JSONObject(jsonString);
			returnid = ojObject.getInt("status");
			Msg = (String) ojObject.get("msg");
		} catch (JSONException e) {
			// an unreadable or missing reply keeps the default status and tells the failure
			Msg = "提交失败，请稍后重试";
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		DytDialog osupportDialog = new DytDialog();
		// Any status other than 0 or 1 shows nothing and leaves the screen open.
		if (returnid == 0) {
			// 错误提示
			osupportDialog.showToastDialog(activity, Msg, 2130837692);
		} else if (returnid == 1) {
			osupportDialog.showToastDialog(activity, Msg, 2130837556);
			activity.finish();
		}
	}
}
