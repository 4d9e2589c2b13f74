/*
 * Shows how many users the signed-in user has promoted, and lets them submit a referrer channel
 * code. onCreate checks the stored mobile number, binds the views, gives both buttons the same
 * listener type, renders the count sentence and starts the fetch task; onResume starts that fetch
 * again. The fetch task writes channel_count and channel_sign into this activity and then calls
 * setTuiJian, so the sentence is rebuilt from those fields. The submit task calls onResume
 * directly to refresh after posting. findView must run before setTuiJian and before either task
 * touches the views.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.RichTextBuilder;
import com.drasalin.dyt.widget.DytDialog;
import com.umeng.analytics.MobclickAgent;

public class TuijianManage extends Activity {

	private TextView tuijian_text;// 填写内容
	private Button tuijian_submit;// 提交
	private ImageButton tuijian_back;// 返回

	/**
	 * Raised to 35 in setTuiJian when screen density exceeds 1.5, and never set back.
	 */
	int textSize = 27;
	EditText tuijian_submit_content;

	TextView tuijian_name;
	TextView tuijian_number;
	LinearLayout tuijan_man_number;

	/**
	 * Set by the fetch task from the response body; stays 0 until then, so the first sentence
	 * shows 0.
	 */
	int channel_count = 0;
	/**
	 * A value of 1 makes the fetch task hide the channel-number input row and show the referrer's
	 * nickname.
	 */
	int channel_sign = 0;

	String nick;
	String mobile;

	RichTextBuilder textParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuijian_manage);

		DytUtils utils = new DytUtils();
		String userMobile = utils.getPref(this, "userMobile");
		userMobile = userMobile.trim();

		// An empty stored mobile shows the error dialog and calls finish(), but the rest of
		// onCreate still runs.
		if (userMobile == null || "".equals(userMobile)) {
			DytDialog dytDialog = new DytDialog();
			dytDialog.showToastDialog(this, "请完善资料后填写推荐人！",
					R.drawable.app_dialog_icon_err);

			finish();
		}

		// Views must be bound before the listeners and setTuiJian below use them.
		findView();

		// Both buttons get the same listener type, which branches on the clicked view's id.
		tuijian_submit.setOnClickListener(new TuijianManageButtonListner(this));
		tuijian_back.setOnClickListener(new TuijianManageButtonListner(this));

		// 推广人数提示
		setTuiJian();
		// 显示昵称姓名

		tuijian_name.setText("");
		tuijian_number.setText("");

		// onResume also starts this fetch, and Android calls it right after onCreate, so two
		// requests start when the screen first opens.
		new TuijianManageGetTuiguAsyncTask(this)
				.execute("http://api.cityapp.example/user/users.php?op=get_push&acctoken="
						+ utils.getPref(TuijianManage.this, "userAcctoken")
						+ "&uid="
						+ utils.getPref(this, "userID"));

	}

	/**
	 * Builds the sentence from three coloured segments, with the count in blue between grey text.
	 * For example, channel_count 3 gives "恭喜你已经推广了3个用户！…". A new builder is made on each call, so
	 * earlier segments are not carried over.
	 */
	final void setTuiJian() {
		textParser = new RichTextBuilder();
		DytUtils utils = new DytUtils();
		double density = utils.getDensity(this);

		if (density > 1.5) {
			textSize = 35;
		}

		textParser.append("恭喜你已经推广了", textSize,
				Color.parseColor("#5f646e"));
		textParser.append(String.valueOf(channel_count), textSize,
				Color.parseColor("#00aeef"));
		textParser.append("个用户！如需查询推广用户详情，请联系管理员。", textSize,
				Color.parseColor("#5f646e"));
		textParser.applyTo(tuijian_text);

	}

	// 控件初始化
	private void findView() {
		tuijian_text = (TextView) findViewById(R.id.tuijian_text);

		tuijian_name = (TextView) findViewById(R.id.tuijian_name);
		tuijian_number = (TextView) findViewById(R.id.tuijian_number);

		tuijian_submit = (Button) findViewById(R.id.tuijian_submit);
		tuijian_back = (ImageButton) findViewById(R.id.tuijian_back);

		tuijian_submit_content = (EditText) findViewById(R.id.tuijian_submit_content);

		tuijan_man_number = (LinearLayout) findViewById(R.id.tuijan_man_number);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// 统计时长
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	// 统计页面进入用户轨迹
	@Override
	public void onResume() {
		// Fetches again on every resume, so coming back to the screen, or the submit task's direct
		// call, refreshes the count, name and channel code.
		super.onResume();

		DytUtils utils = new DytUtils();
		new TuijianManageGetTuiguAsyncTask(this)
				.execute("http://api.cityapp.example/user/users.php?op=get_push&acctoken="
						+ utils.getPref(TuijianManage.this, "userAcctoken")
						+ "&uid="
						+ utils.getPref(this, "userID"));

		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());

	}

}
