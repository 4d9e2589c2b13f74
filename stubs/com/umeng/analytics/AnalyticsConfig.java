// Stand-in for Umeng analytics' configuration (an analytics service; not served).
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void setAppkey(String appkey) {
    }

    public static void setChannel(String channel) {
    }
}
