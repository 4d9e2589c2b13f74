/*
 * Lets a logged-in user send a correction for a shop. onCreate opens the login screen and finishes
 * when there is no login. It takes the shop id from the "id" extra, which NearShopInfo fills from
 * a "shop_error" message. Submit builds the endpoint URL from the stored user id and token and
 * rejects empty text with a toast. Otherwise it saves the text in errStr and starts
 * ReportErrAsyncTask, which reads errStr and shopid from this activity in the background.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.widget.DytDialog;
import com.umeng.analytics.MobclickAgent;

public class NearShopReportErr extends Activity {
	ImageButton near_report_back;
	ImageButton near_reporterr_submit;
	EditText near_reporterr_count;
	/**
	 * Shop id from the launching intent, read by ReportErrAsyncTask as a form field.
	 */
	String shopid = "";
	/**
	 * Holds the submitted text so the background task can read it after the click returns.
	 */
	String errStr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903098);
		// 判断是否登陆
		LoginChecker loginchecker = new LoginChecker();
		if (loginchecker.isLoggedIn(NearShopReportErr.this) == false) {
			Intent intent = new Intent();
			intent.setClass(NearShopReportErr.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		near_report_back = (ImageButton) this.findViewById(R.id.near_report_back);
		near_reporterr_submit = (ImageButton) this.findViewById(R.id.near_reporterr_submit);
		near_reporterr_count = (EditText) this.findViewById(R.id.near_reporterr_count);

		Intent intent = getIntent();
		shopid = intent.getStringExtra("id");
		near_report_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		near_reporterr_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DytUtils dUtils = new DytUtils();
				String urlString = "http://api.citylink.example/user/shop.php?op=error" + "&uid="
						+ dUtils.getPref(NearShopReportErr.this, "userID") + "&acctoken="
						+ dUtils.getPref(NearShopReportErr.this, "userAcctoken");
				errStr = near_reporterr_count.getText().toString();
				// Only a completely empty field is rejected; text made only of spaces is still
				// sent.
				if ("".equals(errStr)) {
					DytDialog osupportDialog = new DytDialog();
					osupportDialog.showToastDialog(NearShopReportErr.this, "请填写纠错信息", 2130837692);
					return;
				}
				new ReportErrAsyncTask(NearShopReportErr.this).execute(urlString);
			}
		});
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
