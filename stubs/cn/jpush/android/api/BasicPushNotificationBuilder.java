// Stand-in for the JPush client SDK (push service; not served): the style of the notifications a
// push shows. No push arrives here, so the style is only kept.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
