package com.drasalin.dyt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.drasalin.dyt.config.AppConstants;
import com.umeng.analytics.MobclickAgent;

/**
 * Password reset screen: takes a phone number and an SMS code, then hands both to RestPwd.
 */
public class ForgetPwd extends Activity{
	private Button forget_pwd_back;
	Button forget_pwd_getmsg;
	private Button forget_pwd_next;
	EditText forget_pwd_checkmsg;
	EditText forget_pwd_phone;
	/**
	 * Cache path for the code request: AppConstants.pendingText followed by the file name.
	 */
	String CacheFileName = AppConstants.pendingText + "dyt_forgetpwd.dat";
	ForgetPwd$GetVidentifyingCodeAsyncTask getVCAsyncTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		// Must run before the listeners are attached, because it fills the button fields they are
		// set on.
		findView();
		forget_pwd_back.setOnClickListener(new ForgetPwd$ButtonListener(this));
		forget_pwd_getmsg.setOnClickListener(new ForgetPwd$ButtonListener(this));
		forget_pwd_next.setOnClickListener(new ForgetPwd$ButtonListener(this));
	}

	private void findView() {
		forget_pwd_back = (Button) this.findViewById(R.id.forget_pwd_back);
		forget_pwd_getmsg = (Button) this.findViewById(R.id.forget_pwd_getmsg);
		forget_pwd_next = (Button) this.findViewById(R.id.forget_pwd_next);
		forget_pwd_checkmsg = (EditText) this.findViewById(R.id.forget_pwd_checkmsg);
		forget_pwd_phone = (EditText) this.findViewById(R.id.forget_pwd_phone);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page that onResume started; both calls are keyed by the same class
		// name.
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
