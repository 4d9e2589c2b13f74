/*
 * Lets the user type or scan a serial number and submits it, with a gift id, to a verify endpoint,
 * then shows the outcome in a dialog. onCreate reads the id from the launching intent and the user
 * id and token from preferences, then attaches one ButtonListener to each of the three buttons.
 * The scan button opens CaptureActivity for a result, and onActivityResult copies the returned
 * text into the input field. The check button starts JiFenTask, which posts the data and parses
 * the reply off the UI thread. The task keeps status and message in fields that onPostExecute
 * reads to pick the dialog.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.drasalin.dyt.activity.CaptureActivity;
import com.drasalin.dyt.config.AppConfig;
import com.drasalin.dyt.tools.DytTools;
import com.drasalin.dyt.widget.DytDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JiFenCheck extends Activity {

	/**
	 * Request code that onActivityResult uses to recognise the scanner's reply.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	String CacheFileName = AppConfig.cacheDir + "dyt_userjifencheck.dat";
	EditText jifen_check_number;
	DytTools dyttools;
	/**
	 * id comes from the intent's "id" extra, UID and Uacctoken come from preferences, and sn is
	 * refreshed from the input field on each check click.
	 */
	String id, UID, Uacctoken, sn;
	private Button check;
	private Button QRcode;
	private ImageButton jifen_check_back;
	int textSize = 27;
	String businessname = "示例媒体";

	private void findView() {
		jifen_check_number = (EditText) this
				.findViewById(R.id.jifen_check_number);
		check = (Button) this.findViewById(R.id.jifen_button_check);

		QRcode = (Button) this.findViewById(R.id.jifen_check_QR);
		jifen_check_back = (ImageButton) this
				.findViewById(R.id.jifen_check_back);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only a scan that returns RESULT_OK replaces the field; a cancelled scan leaves any
			// typed text as it was.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				jifen_check_number.setText(bundle.getString("result"));
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifen_check);
		dyttools = new DytTools();
		Intent i = this.getIntent();
		id = i.getStringExtra("id");
		UID = dyttools.getPreference(this, "userID");// 用户UID
		Uacctoken = dyttools.getPreference(this, "userAcctoken");// 用户口令
		findView();
		check.setOnClickListener(new ButtonListener(this));
		QRcode.setOnClickListener(new ButtonListener(this));
		jifen_check_back.setOnClickListener(new ButtonListener(this));
	}

	static class ButtonListener implements View.OnClickListener {
		final JiFenCheck activity;

		ButtonListener(JiFenCheck activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.jifen_button_check:
				// The field is read again on every click, so editing after a scan is respected.
				activity.sn = activity.jifen_check_number.getText().toString();
				// Blank input shows a toast and sends no request.
				if (activity.sn.equals("")) {
					Toast.makeText(activity, "请输入流水号", Toast.LENGTH_LONG).show();
				} else {
					// The user id and token travel in the query string, while id and sn go in the
					// POST body that JiFenTask builds.
					String url = "http://api.portal.example/user/verify.php?op=gift_exchange&uid="
							+ activity.UID + "&acctoken=" + activity.Uacctoken;
					// Arguments are positional: url, id, type, serial. Type 1 is the only value
					// that makes the task post.
					new JiFenTask(activity).execute(url, activity.id, 1,
							activity.sn);
				}
				break;
			case R.id.jifen_check_back:
				activity.finish();
				break;
			case R.id.jifen_check_QR:
				Intent i = new Intent();
				i.setClass(activity, CaptureActivity.class);
				// With CLEAR_TOP, if the scanner is already in the task, the activities above it
				// are closed instead of stacking a new copy.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivityForResult(i, SCANNIN_GREQUEST_CODE);
				break;
			}
		}
	}

	/**
	 * doInBackground writes retStatus and errMsg on a worker thread, and onPostExecute reads them
	 * on the UI thread.
	 */
	static class JiFenTask extends AsyncTask {
		final JiFenCheck activity;
		String temp;
		List postParams = new ArrayList();
		/**
		 * Starts at 0, meaning failure, and becomes 1 only when the reply's status is 1.
		 */
		int retStatus = 0;
		private String errMsg = "";

		JiFenTask(JiFenCheck activity) {
			this.activity = activity;
		}

		@Override
		protected Object doInBackground(Object... objParams) {
			String url = objParams[0].toString();
			String id = objParams[1].toString();
			int type = Integer.parseInt(objParams[2].toString());
			String number = objParams[3].toString();

			postParams.add(new BasicNameValuePair("id", id));
			postParams.add(new BasicNameValuePair("sn", number));
			if (type == 1) {
				temp = activity.dyttools.postData(url, postParams, "");
			}
			JSONObject jsonObject;
			try {
				// Any JSONException, such as a malformed reply or a missing status or msg, resets
				// the status to 0 and replaces the message with a generic retry text.
				jsonObject = new JSONObject(temp);
				retStatus = jsonObject.getInt("status");
				if (retStatus == 1) {
					// The body is fetched only so that a reply with status 1 but no body object
					// throws into the catch and counts as a failure.
					jsonObject.getJSONObject("body");
				} else {
					errMsg = (String) jsonObject.get("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				retStatus = 0;
				errMsg = "验证失败，请稍后重试";
			}

			return null;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			DytDialog dialog = new DytDialog();
			// A status other than 0 or 1 matches neither branch, so no dialog is shown. For
			// example, status 2 leaves the screen unchanged.
			if (retStatus == 0) {
				dialog.showToastDialog(activity, errMsg,
						R.drawable.dialog_warning);
			}
			if (retStatus == 1) {
				dialog.showToastDialog(activity, errMsg,
						R.drawable.dialog_right);
			}
		}

	}

	/**
	 * Analytics pause and page end, paired with the calls in onResume.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getName());
	}
}
