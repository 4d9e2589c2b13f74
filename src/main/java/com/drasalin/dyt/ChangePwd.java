/*
 * Lets a logged-in user change their password. onCreate sends a logged-out user to the login
 * screen and finishes; when no mobile number is stored it also starts phone binding but still
 * builds the form underneath. ButtonListener checks the three fields, fills paramsList and starts
 * ChengPWD, which posts the form to the server. On status 1 the task stores the returned access
 * token and the new password in preferences, and onPostExecute shows the server's message and
 * closes the screen; otherwise it shows the error message and the form stays open.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.widget.DytDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangePwd extends Activity {

	EditText change_pwd_old;
	EditText change_pwd_new;
	EditText change_pwd_confirmnew;
	private Button change_pwd_submit;
	private ImageButton changepwd_back;
	/**
	 * Shared with ChengPWD, which reads it in doInBackground; it is set right before each execute.
	 */
	List paramsList;
	/**
	 * Also read by ChengPWD, which saves it as the stored password on success.
	 */
	String newpwd;
	/**
	 * These three are filled from preferences in onCreate and used in the request URL and form.
	 */
	String UID = "";
	String Acctoken = "";
	String Mobile = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginChecker lc = new LoginChecker();
		boolean retislogin = lc.isLoggedIn(ChangePwd.this);
		DytUtils du = new DytUtils();
		String userMobile = du.getPref(ChangePwd.this, "userMobile").trim();
		if (!retislogin) {
			Intent intent = new Intent(ChangePwd.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			// The binding screen is started without finishing, so this activity still sets up its
			// form and stays beneath it.
			if(userMobile == null || "".equals(userMobile)){
				Intent intent = new Intent(ChangePwd.this, PerfectInfoBindingPhone.class);
				startActivity(intent);
			}
			// The layout is set only for a logged-in user; findView must follow it or every lookup
			// returns null.
			setContentView(R.layout.changepwd);
			findView();
			// Each button gets its own listener instance; onClick tells them apart by view id.
			change_pwd_submit.setOnClickListener(new ButtonListener(this));
			changepwd_back.setOnClickListener(new ButtonListener(this));

			Acctoken = du.getPref(ChangePwd.this, "userAcctoken");
			UID = du.getPref(ChangePwd.this, "userID");
			Mobile = du.getPref(ChangePwd.this, "userMobile");
		}
	}

	private void findView() {
		change_pwd_old = (EditText) findViewById(R.id.change_pwd_old);
		change_pwd_new = (EditText) findViewById(R.id.change_pwd_new);
		changepwd_back = (ImageButton) findViewById(R.id.changepwd_back);
		change_pwd_confirmnew = (EditText) findViewById(R.id.change_pwd_confirmnew);
		change_pwd_submit = (Button) findViewById(R.id.change_pwd_submit);
	}

	// 添加按钮的监听
	static class ButtonListener implements OnClickListener {
		final ChangePwd changePwd;

		ButtonListener(ChangePwd changePwd) {
			this.changePwd = changePwd;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_pwd_submit:
				String oldpwd;
				
				String rnewpwd;
				oldpwd = changePwd.change_pwd_old.getText().toString();
				changePwd.newpwd = changePwd.change_pwd_new.getText().toString();
				rnewpwd = changePwd.change_pwd_confirmnew.getText().toString();

				// Each empty field gets its own toast, so several toasts can queue from one tap.
				if (oldpwd.equals("")) {
					Toast.makeText(changePwd, "输入旧密码", Toast.LENGTH_SHORT).show();
				}
				if (changePwd.newpwd.equals("")) {
					Toast.makeText(changePwd, "输入新密码", Toast.LENGTH_SHORT).show();
				}
				if (rnewpwd.equals("")) {
					Toast.makeText(changePwd, "确认新密码", Toast.LENGTH_SHORT).show();
				}
				// A request is sent only when all three fields are filled and the confirmation
				// matches, e.g. "abc"/"abc" passes while "abc"/"abd" shows the mismatch toast.
				if (!oldpwd.equals("") && !changePwd.newpwd.equals("") && !rnewpwd.equals("")) {
					if (rnewpwd.equals(changePwd.newpwd)) {
						// the form must be complete before the task reads it
						changePwd.paramsList = new ArrayList();
						changePwd.paramsList.add(new BasicNameValuePair("mobile", changePwd.Mobile));
						changePwd.paramsList.add(new BasicNameValuePair("opass", oldpwd));
						changePwd.paramsList.add(new BasicNameValuePair("upass", changePwd.newpwd));
						// The access token and uid travel in the query string; mobile, old and new
						// passwords go in the posted form body.
						new ChengPWD(changePwd).execute(
								"http://api.portal.example/user/reg.php?op=pass&types=0&acctoken="+changePwd.Acctoken+"&uid="+changePwd.UID
								);

					}else{
						Toast.makeText(changePwd, "两次输入密码不一样", Toast.LENGTH_SHORT).show();
					}
				}
				
				break;

			case R.id.changepwd_back:
				changePwd.finish();
				break;

			}

		}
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

	
	static class ChengPWD extends AsyncTask<String, Integer, String> {
        int retStatus = 0;
        private String errMsg = "";
        DytDialog dialog = new DytDialog();
		final ChangePwd changePwd;

		ChengPWD(ChangePwd changePwd) {
			super();
			this.changePwd = changePwd;
		}

		@Override
		protected String doInBackground(String... params) {

			String url = params[0];
			String jsonstr = "";
			DytUtils du = new DytUtils();
			// The posted result must be a JSON object with "status" and "msg"; on status 1 it also
			// needs "body.acctoken".
			jsonstr = du.postForm(url, changePwd.paramsList, "");

			try{
				JSONObject jsonObj = new JSONObject(jsonstr);
				retStatus = jsonObj.getInt("status");

				if (retStatus == 1) {
					errMsg = jsonObj.getString("msg");
					JSONObject jsonData = jsonObj.getJSONObject("body");
					String acctoken = jsonData.getString("acctoken");
					// The server returns a new access token, which replaces the stored one along
					// with the saved password.
					du.savePref(changePwd, "userAcctoken", acctoken);
					du.savePref(changePwd, "password", changePwd.newpwd);
				}else{
					errMsg = jsonObj.getString("msg");
				}

			}catch (Exception e) {
				e.printStackTrace();
				retStatus = 0;
				errMsg = "数据异常，请稍后重试";
			}
			return null;
		}


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background post, so the progress dialog is up while
            // waiting.
            dialog.showProgressDialog("", "请稍候……", changePwd);
            super.onPreExecute();
        }

		@Override
		protected void onPostExecute(String result) {
			dialog.hideProgressDialog();
			// Success closes the screen right after the toast; failure leaves the form open for
			// another try.
			if(retStatus == 1){
				dialog.showToastDialog(changePwd, errMsg, R.drawable.ok);
				changePwd.finish();
			}else{
				dialog.showToastDialog(changePwd, errMsg, R.drawable.icon_jsonerr);
			}
		}

	}
    
    
}
