/*
 * Listens for the app's message-received broadcast, which the index activity registers only when
 * push is on. It collects the message text, plus any non-empty extras, into a text buffer.
 */
package com.drasalin.dyt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drasalin.dyt.jpush.JpushUtil;

public class MessageReceiver extends BroadcastReceiver {
    final DytIndexActivity activity;
    public MessageReceiver(DytIndexActivity frg){
        super();
        activity=frg;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if ("com.drasalin.dyt.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String message = intent.getStringExtra("message");
                String extras = intent.getStringExtra("extras");
                StringBuilder sb = new StringBuilder();

                sb.append("message : " + message + "\n");
                if (!JpushUtil.isEmpty(extras)) {
                    sb.append("extras : " + extras + "\n");
                }
            }
    }
}
