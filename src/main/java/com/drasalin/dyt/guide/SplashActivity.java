/*
 * Shows the launch screen, starts data loads, and forwards to the next screen after a fixed delay.
 * onCreate runs InitDataLoader's loads, starts an IndexDataTask and a SplashAdTask that share the
 * splashFile path, and posts a SplashJumpRunnable. SplashAdTask writes the ad image URL into
 * AppConstants.cityName, the same field the logo is drawn from here, and the helpers read
 * adFailed, isNewFlag and intent through this activity. onDestroy clears pending callbacks so the
 * jump does not run after the activity is gone.
 */
package com.drasalin.dyt.guide;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;

import com.drasalin.dyt.R;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.location.ImageLoader2;
import com.drasalin.dyt.location.IndexDataTask;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.InitDataLoader;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends InstrumentedActivity {

	ImageView logoView;
	ImageView adView;
	SplashAdTask adTask;
	IndexDataTask startupTask;
	Intent intent;
	/**
	 * The jump fires this long after onCreate whether or not the tasks have finished.
	 */
	private final long splashDelay = 3000; // 毫秒
	boolean adFailed = false;
	Handler handler = new Handler();
	String areaId = "0";
	String isNewFlag = "0";
    String splashFile=AppConstants.pendingText+"dyt_splash.dat";
	String jump="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DytUtils dytUtils =new DytUtils();
        if("".equals(AppConstants.userToken)) AppConstants.userToken= getFilesDir().getPath();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		intent = getIntent();
		//初始化统计
		MobclickAgent.onEvent(this,"Bootad");
		InitDataLoader loader=new InitDataLoader();
		loader.loadAdData(this);
		loader.loadIndexData(this);
		loader.loadItemData(this);
        dytUtils.getCachePath(this);
		isNewFlag = dytUtils.getPref(this, "isNew");
		logoView = (ImageView) findViewById(R.id.splash_logo_view);
        new ImageLoader2().display(logoView, AppConstants.cityName, R.drawable.logo);
		adView = (ImageView) findViewById(R.id.splash_ad_view);
        DytUtils.cache.put("lastConnTime",0L);
        startupTask=new IndexDataTask(this);
        if (startupTask.getStatus() != AsyncTask.Status.RUNNING) {
            startupTask.execute("http://api.portal.example/index.php", splashFile,1);
        } else {
            startupTask.execute("http://api.portal.example/index.php", splashFile,0);
        }
        DytUtils.cache.put("lastConnTime",0L);
		//启动广告
		adTask = new SplashAdTask(this);
		String url = "http://api.portal.example/data/ad_start.php?area_id=" + areaId;
		if (adTask.getStatus() != AsyncTask.Status.RUNNING) {
			// A freshly created task is never RUNNING, so this branch runs and passes 1, which
			// makes loadAd call fetchJson with the url and file.
			adTask.execute(url, splashFile,1);
		} else {
			adTask.execute(url, splashFile,0);
		}
		handler.postDelayed(new SplashJumpRunnable(this), splashDelay);

	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
