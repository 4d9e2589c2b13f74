/*
 * Runs once after the splash delay to open the next screen, carry over any jump extra, and close
 * the splash.
 */
package com.drasalin.dyt.guide;

import android.content.Intent;

import com.drasalin.dyt.DytMain;

class SplashJumpRunnable
    implements Runnable
{
	final SplashActivity activity;

    SplashJumpRunnable(SplashActivity splashActivity){
    	activity=splashActivity;
    }

    @Override
    public void run()
    {
        Intent intent = new Intent();
        // An isNew pref of "0" or empty opens the guide; GuideButtonListener later saves "1", so
        // later launches go straight to DytMain.
        if ("0".equals(activity.isNewFlag) || "".equals(activity.isNewFlag) ){
            intent.setClass(activity, MyGuideViewActivity.class);
        } else {
            intent.setClass(activity, DytMain.class);
        }
        if(activity.intent.getStringExtra("jump")!=null) {
            intent.putExtra("jump",activity.intent.getStringExtra("jump"));
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
