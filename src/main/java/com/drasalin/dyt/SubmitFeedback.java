/*
 * Feedback screen that shows a text box with a remaining-characters counter starting at
 * MAX_LENGTH, and at creation records the device ID, Wi-Fi MAC address and an OS string. These
 * package-visible fields are read by EditCountListener, ButtonListner and SubmitFeedbackAsyncTask,
 * which sends them along with the text.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 *
 * Description:意见反馈界面
 */
public class SubmitFeedback extends Activity {
	int MAX_LENGTH = 500;
	/**
	 * Characters left; starts at the full limit and is recomputed by EditCountListener on each
	 * edit.
	 */
	int Rest_Length = MAX_LENGTH;
	EditText Feedback_editText;
	private Button feedback_back, feedback_submit;
	String mac = "";
	String imei = "";
	String os = "";
	String content = "";
	TextView feedback_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		/** 意见反馈的Activity界面 */

		MobclickAgent.onEvent(this, "feedback");
		Feedback_editText = (EditText) super.findViewById(R.id.feedback_content);
		feedback_back = (Button) super.findViewById(R.id.feedback_back);
		feedback_submit = (Button) super.findViewById(R.id.feedback_submit);
		feedback_text = (TextView) super.findViewById(R.id.feedback_text);
		// Each button gets its own ButtonListner, which tells the two apart by view ID.
		feedback_submit.setOnClickListener(new ButtonListner(this));
		feedback_back.setOnClickListener(new ButtonListner(this));
		Feedback_editText.addTextChangedListener(new EditCountListener(this));
		feedback_text.setText(String.valueOf(MAX_LENGTH));

		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		// Collected once here so the submit task can include them without querying system services
		// itself.
		imei = tm.getDeviceId();
		WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		mac = info.getMacAddress();

		// Produces the form Android <SDK>.<RELEASE>, combining the API level string and the
		// release name.
		os = "Android " + Build.VERSION.SDK + "." + Build.VERSION.RELEASE;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

}
