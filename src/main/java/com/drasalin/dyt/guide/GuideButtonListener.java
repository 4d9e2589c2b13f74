/*
 * Handles the start button on the last guide page: it logs an analytics event, saves two
 * preferences, opens the main screen and closes the guide.
 */
package com.drasalin.dyt.guide;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.DytMain;
import com.drasalin.dyt.tools.DytUtils;
import com.umeng.analytics.MobclickAgent;

class GuideButtonListener
    implements View.OnClickListener
{

    final MyGuideViewActivity activity;

    GuideButtonListener(MyGuideViewActivity activity1)
    {
    	activity=activity1;
    }

    @Override
    public void onClick(View view)
    {
		MobclickAgent.onEvent(activity,"installtimes");
        DytUtils dytUtils =new DytUtils();
        // Setting isNew to 1 makes SplashJumpRunnable skip the guide on later launches.
        dytUtils.savePref(activity, "isNew", "1");
        dytUtils.savePref(activity, "userPush", "1");
        Intent intent = new Intent(activity, DytMain.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
