/*
 * Lets the user edit a name in a text field, optionally pre-filled from the "info_name" extra.
 * Both buttons share one ButttonListener, which reads the field directly, so the field is
 * package-visible rather than private.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

/**
 * Edits a name and passes it to ModifyUserInfoActivity through ButttonListener.
 */
public class PerfectInfromationChangeName  extends Activity {
	private ImageButton information_name_back;
	private Button perfect_info_changeok;
	EditText perfect_info_changename;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_infromation_changename);
		perfect_info_changename=(EditText) findViewById(R.id.perfect_info_changename);
		perfect_info_changeok=(Button) findViewById(R.id.perfect_info_changeok);
		information_name_back=(ImageButton) findViewById(R.id.information_name_back);
		
		perfect_info_changeok.setOnClickListener(new ButttonListener(this));
		information_name_back.setOnClickListener(new ButttonListener(this));
		Intent intent=getIntent();
		String name=intent.getStringExtra("name");
		String info_nameString=intent.getStringExtra("info_name");
		// The field is filled only when the extra is present, so an opening without it shows the
		// layout's default text.
		if(info_nameString!=null){
			perfect_info_changename.setText(intent.getStringExtra("info_name"));
		}
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// The Umeng analytics pause and page-end calls pair with the resume and page-start calls
		// below, and both use the class name as the page name.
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
