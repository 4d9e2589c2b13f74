/*
 * Forwards an incoming link by starting SplashActivity with the link's full data string in the
 * "jump" extra, which is null when the launch carries no data.
 */
package com.drasalin.dyt.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drasalin.dyt.guide.SplashActivity;

/**通过网页跳转的Activity*/
public class WebJumpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent receivedIntent = getIntent();
		String schemeStr = receivedIntent.getDataString();
		
		Intent intent = new Intent(this, SplashActivity.class);
		intent.putExtra("jump", schemeStr);
		startActivity(intent);
	}
}
