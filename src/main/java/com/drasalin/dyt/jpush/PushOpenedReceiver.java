package com.drasalin.dyt.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drasalin.dyt.activity.MainActivity;
import com.drasalin.dyt.preference.PreferenceHelper;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives JPush's "notification opened" broadcast: keeps the push's extras (a jump item in JSON)
 * under "extra_push_info" and opens the main screen anew, which then opens what the push names.
 */
public class PushOpenedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        PreferenceHelper.putString("extra_push_info", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
        Intent main = new Intent(context, MainActivity.class);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(main);
    }
}
