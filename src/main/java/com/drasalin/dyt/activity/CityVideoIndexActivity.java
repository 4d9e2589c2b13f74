/*
 * Entry screen that shows the signed-in account's mobile state and gates access to the city video
 * grid. The button opens CityVideoActivity only for a logged-in user with a bound mobile number.
 * Otherwise it starts login or mobile binding for a result. onActivityResult refreshes the label,
 * and after a login that yields no mobile number it chains straight into binding, so both steps
 * can follow from one tap.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.UserManager;

public class CityVideoIndexActivity extends BaseActivity {

	/**
	 * Request codes telling onActivityResult which flow returned.
	 */
	private static final int REQUEST_LOGIN = 1;
	private static final int REQUEST_BIND_MOBILE = 2;
	private UserManager accountManager = UserManager.getInstance();
	private TextView mobileText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_video_index);
		setTitleText("城市视频惠民服务平台");
		mobileText = (TextView) findViewById(R.id.tv_current_mobile);
		Button button = (Button) findViewById(R.id.next_button);
		// The label is set once here and afterwards changes only through activity results.
		if (accountManager.isLogin()) {
			if (TextUtils.isEmpty(accountManager.getMobile())) {
				mobileText.setText("当前登录账号：未绑定");
			} else {
				mobileText.setText("当前登录账号：" + accountManager.getMobile());
			}
		} else {
			mobileText.setText("当前登录账号：未登录");
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked before the mobile number, so a logged-out user goes to login
				// first even when no mobile is bound.
				if (accountManager.isLogin() && !TextUtils.isEmpty(accountManager.getMobile())) {
					startActivity(CityVideoActivity.newIntent(context));
				} else {
					if (!accountManager.isLogin()) {
						Intent intent = LoginActivity.createIntent(context);
						startActivityForResult(intent, REQUEST_LOGIN);
					} else if (TextUtils.isEmpty(accountManager.getMobile())) {
						Intent intent = BindMobileActivity.newIntent(context);
						startActivityForResult(intent, REQUEST_BIND_MOBILE);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK leave the label unchanged and start nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_BIND_MOBILE) {
				mobileText.setText("当前登录账号：" + UserManager.getInstance().getMobile());
			} else if (requestCode == REQUEST_LOGIN) {
				if (TextUtils.isEmpty(UserManager.getInstance().getMobile())) {
					mobileText.setText("当前登录账号：未绑定");
					startActivityForResult(BindMobileActivity.newIntent(context), REQUEST_BIND_MOBILE);

				} else {
					mobileText.setText("当前登录账号：" + accountManager.getMobile());
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static Intent newIntent(Context packageContext) {
		return new Intent(packageContext, CityVideoIndexActivity.class);
	}
}
