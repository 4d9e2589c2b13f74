/*
 * Guide screen shown before entering a service. It sets the title from the "title" extra and, when
 * an "attr" extra is present, records an analytics event named by it. It shows the stored mobile
 * number and wires listeners for the skip link, agreement checkbox, start button and close button.
 * onResume reads the mobile number again, so a number saved while this screen was hidden appears
 * on return.
 */
package com.drasalin.dyt.eservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.tools.DytUtils;
import com.umeng.analytics.MobclickAgent;

public class SDygaGuide extends Activity {

	CheckBox agreeCheck;
	Button startButton;
	TextView skipView;
	TextView mobileView;
	TextView titleView;
	ImageButton closeButton;

	String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dyga_guide);

		agreeCheck = (CheckBox) findViewById(R.id.agree_btn);
		startButton = (Button) findViewById(R.id.start);
		mobileView = (TextView) findViewById(R.id.mobile);
		titleView = (TextView) findViewById(R.id.title);
		closeButton = (ImageButton) findViewById(R.id.close);

		Intent intent = getIntent();

		String title = intent.getStringExtra("title");
		String attr = intent.getStringExtra("attr");

		// A missing or empty "attr" records no event.
		if (attr != null && !"".equals(attr)) {
			MobclickAgent.onEvent(SDygaGuide.this, attr);
		}

		titleView.setText(title);

		DytUtils dytUtils = new DytUtils();

		// The trim call needs getPref to return a non-null string.
		mobile = dytUtils.getPref(SDygaGuide.this, "userMobile").trim();

		// An empty stored number leaves the field showing whatever the layout gives it.
		if (!"".equals(mobile)) {
			mobileView.setText(mobile);
		}

		skipView = (TextView) findViewById(R.id.skip);

		skipView.setOnClickListener(new OpenAgreementListener(SDygaGuide.this));

		agreeCheck
				.setOnCheckedChangeListener(new AgreementCheckListener(
						SDygaGuide.this));

		startButton.setOnClickListener(new GuideEnterListener(SDygaGuide.this));

		closeButton.setOnClickListener(new GuideCloseListener(SDygaGuide.this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();

		DytUtils dytUtils = new DytUtils();

		// Repeats the read from onCreate so the view reflects the current stored value each time
		// the screen becomes visible.
		mobile = dytUtils.getPref(SDygaGuide.this, "userMobile").trim();

		if (!"".equals(mobile)) {
			mobileView.setText(mobile);
		}

		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

}
