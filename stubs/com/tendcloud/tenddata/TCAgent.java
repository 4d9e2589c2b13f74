// Stand-in for TalkingData analytics (an analytics service; not served). Nothing is reported.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static boolean LOG_ON;

    public static void init(Context context, String appId, String channel) {
    }
}
