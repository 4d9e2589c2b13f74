/*
 * Final step of a password reset. It reads the mobile number and verification code passed in the
 * launching Intent, checks that the new password was typed twice the same way, then posts mobile,
 * code and new password as a form from a background task. The task parses the JSON reply on the
 * worker thread and hands the outcome to the UI thread through retStatus and errMsg. Status 1
 * shows success and opens LoginActivity, and anything else shows the error message. onResume and
 * onPause report the page to MobclickAgent.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RestPwd extends Activity {

	private Button reset_pwd_back;
	private Button reset_pwd_submit;
	EditText reset_pwd_confirm;
	EditText reset_pwd;
	
	/**
	 * These start empty, and onCreate overwrites them with the Intent extras. getStringExtra gives
	 * null for an extra that is absent.
	 */
	String iPhone = "";
	String iCode="";
	/**
	 * Written on submit just before the task starts, then read by doInBackground on the worker
	 * thread.
	 */
	String newPwd="";
	
	private void findView(){
		reset_pwd_back = (Button)findViewById(R.id.reset_pwd_back);
		reset_pwd_submit = (Button)findViewById(R.id.reset_pwd_submit);
		reset_pwd_confirm = (EditText)findViewById(R.id.reset_pwd_confirm);
		reset_pwd = (EditText)findViewById(R.id.reset_pwd);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.reset_pwd);
		 findView();
		 
		 reset_pwd_back.setOnClickListener(new ButtonListener(this));
		 // A single listener class serves both buttons and branches on the view id.
		 reset_pwd_submit.setOnClickListener(new ButtonListener(this));
		 /**
		  * 获取手机号码和验证码
		  */
		 Intent intent = getIntent();
		 iPhone = intent.getStringExtra("mobile");
		 iCode = intent.getStringExtra("code");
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

	class ButtonListener implements View.OnClickListener {
		final RestPwd activity;
		ButtonListener(RestPwd activity) {  
	        this.activity = activity;
		}
		@Override
		public void onClick(View v) {
			DytDialog dialogTmp = new DytDialog();
			switch (v.getId()) {
			case R.id.reset_pwd_back:
				activity.finish();
				break;
			case R.id.reset_pwd_submit:
				activity.newPwd = activity.reset_pwd.getText().toString();
				String confirm = activity.reset_pwd_confirm.getText().toString();
				// The checks run in order: empty new password, empty confirmation, then mismatch.
				// Only the first failing check is shown, so "abc" and "abd" reaches the mismatch
				// toast.
				if (activity.newPwd.equals("")) {
					dialogTmp.showToastDialog(activity, "请输入新密码", R.drawable.bg_toast_fail);
				} else {
					if (confirm.equals("")) {
						dialogTmp.showToastDialog(activity, "请输确认密码", R.drawable.bg_toast_fail);
					} else if (!activity.newPwd.equals(confirm)) {
						dialogTmp.showToastDialog(activity, "两次输入的密码不一样", R.drawable.bg_toast_fail);
					} else {
						/**
						 * 提交网站修改密码
						 */
						new ResPwdAsyncTask(activity).execute("https://api.localportal.example/user/reg.php?op=forget");
					}
				}

				break;
			}
		}
	}

	class ResPwdAsyncTask extends AsyncTask<String, String, String> {
		final RestPwd activity;
		/**
		 * Stays 0 unless the reply parses and carries an int status, so a request that fails
		 * outright takes the error branch in onPostExecute.
		 */
		int retStatus = 0;
		String errMsg = "";
		
		ResPwdAsyncTask(RestPwd activity) {
	        this.activity = activity;
		}
		
		@Override
		protected String doInBackground(String... params) {
			DytUtils dytUtils = new DytUtils();

			String requestUrl = params[0];

			List<NameValuePair> paramsnv = new ArrayList<NameValuePair>();
			paramsnv.add(new BasicNameValuePair("mobile", activity.iPhone));
			paramsnv.add(new BasicNameValuePair("code", activity.iCode));
			paramsnv.add(new BasicNameValuePair("upass", activity.newPwd));

			// Runs on the worker thread because it waits on the network.
			String retSrc = dytUtils.postForm(requestUrl, paramsnv, "");

			try {
				// On any exception retStatus keeps whatever was set before the exception and
				// errMsg gets a generic failure message.
				JSONObject jsonRet = new JSONObject(retSrc);
				// 读取status,请求失败时再读取msg
				retStatus = jsonRet.getInt("status");
				if (retStatus != 1) {
					// A cast instead of getString, so a non-string msg throws ClassCastException.
					// The catch then replaces it with the generic message, as it does for a
					// missing msg.
					errMsg = (String)jsonRet.get("msg");
				}
			} catch (Exception e) {
				errMsg = "修改失败，请稍后重试";
			}
			// The return value is unused, and the outcome travels through retStatus and errMsg
			// instead.
			return null;
		}

		@Override
		protected void onPostExecute(String listTmp) {
			// Any status other than 1 shows the error. Only status 1 takes the success path.
			if (retStatus != 1) {
				// errMsg holds the server msg, or a generic message when the request failed.
				Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
			} else {
				// This analytics event is recorded only on the success path.
				MobclickAgent.onEvent(activity, "forgetpwdupsuccess");
				
				DytDialog dialogTmp = new DytDialog();
				dialogTmp.showToastDialog(activity, "修改成功", R.drawable.bg_toast_success_2);
				Intent intent = new Intent(activity,LoginActivity.class);
				activity.startActivity(intent);
			}

		}
	}
}
