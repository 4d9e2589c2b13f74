/*
 * Hosts five tab activities in a TabHost and lets a RadioGroup drive the selection. Each selection
 * writes its radio id into the activity's intent extra "checkRadio", and onResume reads that extra
 * back to force a tab. onNewIntent replaces the stored intent so the force can come from outside.
 * onCreate publishes the TabHost in AppConstants, resets the cached lastConnTime before running
 * StartupConfigTask, and forwards an optional "jump" extra to DytJumpCenter.
 */
package com.drasalin.dyt;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.drasalin.dyt.location.NewsItems;
import com.drasalin.dyt.location.StartupConfigTask;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytJumpCenter;
import com.drasalin.dyt.tools.DytUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class DytMain extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private TabHost tabHost;
	String CacheFileName=AppConstants.pendingText+"dyt_newsitems.dat";
	private RadioGroup radioderGroup;
	NewsItems items;
	Intent intent = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyt_main);
		
		tabHost = getTabHost();
		// Tabs are selected by tag in onCheckedChanged, so these tag strings must match there; the
		// order tabs are added in does not matter.
		tabHost.addTab(tabHost
				.newTabSpec("index")
				.setIndicator("index")
				.setContent(
						new Intent(this, DytIndexActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		
		tabHost.addTab(tabHost
				.newTabSpec("news")
				.setIndicator("news")
				.setContent(
						new Intent(this, NewsActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		
		tabHost.addTab(tabHost
				.newTabSpec("service")
				.setIndicator("service")
				.setContent(
						new Intent(this, ServiceMain.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		tabHost.addTab(tabHost
				.newTabSpec("broke")
				.setIndicator("broke")
				.setContent(
						new Intent(this, BrokeActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		tabHost.addTab(tabHost
				.newTabSpec("mine")
				.setIndicator("mine")
				.setContent(
						new Intent(this, MyLoginIndex.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		// Stores the TabHost in a static field of AppConstants, so it can be reached without a
		// reference to this activity.
		AppConstants.tabHost=tabHost;
		radioderGroup = (RadioGroup) this.findViewById(R.id.main_radio);
		
		// Must be set before the listener is registered and check() is called, because
		// onCheckedChanged writes the selection into this intent.
		intent = getIntent();
		int checkRadio=intent.getIntExtra("checkRadio", 0);
		radioderGroup.setOnCheckedChangeListener(this);
		// Always selects the first tab first, then overrides it only if checkRadio is a view
		// inside this group; an unknown id keeps the index tab.
		radioderGroup.check(R.id.radio_button0);	
		if(checkRadio!=0 && radioderGroup.findViewById(checkRadio)!=null)
			radioderGroup.check(checkRadio);
		StartupConfigTask re=new StartupConfigTask(this);
		// The cast stores a Long 0 rather than an Integer, and it is set before the task starts.
		DytUtils.cache.put("lastConnTime", (long)0);
		re.execute();
		MobclickAgent.updateOnlineConfig(this);

		// A "jump" extra carries a scheme URL whose params select the screen to open
		Intent tmpIntent = getIntent();
		if(tmpIntent.getStringExtra("jump")!=null){
			DytUtils tools=new DytUtils();
			HashMap<String, String> jumpMap=tools.parseSchemeUrl(tmpIntent.getStringExtra("jump"));
		        
		    try {
		    	// "jumptype" comes from the scheme map, while url and attr come from the
		    	// URL-decoded JSON in "params". Any failure, such as a missing key or bad JSON, is
		    	// caught and printed, and no jump happens.
		    	String params = URLDecoder.decode(jumpMap.get("params"), "UTF-8");

		    	JSONObject jsonData = new JSONObject(params);
		    	String jumpTypeUrl = jsonData.getString("url");
		    	String jumpType = jumpMap.get("jumptype");
		    	String jumpAttr = jsonData.getString("attr");
		    	
		    	HashMap<String, String> jumpObj = new HashMap<String, String>();
				jumpObj.put("attr", jumpAttr);
				jumpObj.put("types",jumpType);
				jumpObj.put("url", jumpTypeUrl);
				// The scheme link supplies no id, title or image, so the map carries id "0" and
				// empty strings for those keys.
				jumpObj.put("id", "0");
				jumpObj.put("title", "");
				jumpObj.put("img", "");
				
				DytJumpCenter jumpCenter=new DytJumpCenter(this,jumpObj);

				jumpCenter.jump();
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		intent = getIntent();
		int checkRadio=intent.getIntExtra("checkRadio", 0);
		// check() fires onCheckedChanged, which puts the id back into the extra; the reset to 0 on
		// the next line runs after that, so the same tab is not forced again on the next resume.
		if(checkRadio!=0){
			radioderGroup.check(checkRadio);
			intent.putExtra("checkRadio", 0);
		}
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedID) {
		// Maps each radio id to a tab tag and records the id. Button 2 opens "broke" and button 3
		// opens "service", and ids outside these five change nothing.
		switch (checkedID) {
		case R.id.radio_button0:
			tabHost.setCurrentTabByTag("index");
			intent.putExtra("checkRadio", R.id.radio_button0);
			break;
		case R.id.radio_button1:
			tabHost.setCurrentTabByTag("news");
			intent.putExtra("checkRadio", R.id.radio_button1);
			break;
		case R.id.radio_button2:	
			tabHost.setCurrentTabByTag("broke");
			intent.putExtra("checkRadio", R.id.radio_button2);
			break;
		case R.id.radio_button3:
			tabHost.setCurrentTabByTag("service");
			intent.putExtra("checkRadio", R.id.radio_button3);
			break;
		case R.id.radio_button4:
			tabHost.setCurrentTabByTag("mine");
			intent.putExtra("checkRadio", R.id.radio_button4);
			break;
		}
	}
}
