// Stand-in for the JPush client SDK (push service; not served). It accepts the calls and
// delivers no push; the device gets no registration id from a push server here. Stopping and
// resuming push is remembered (isPushStopped), as the SDK does; the alias and tags the app sets
// are kept in alias and tags. The names of the "notification opened" broadcast and of its extras
// are the SDK's.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean stopped;

    /** The alias and tags the app last set (no push server is told). */
    public static String alias;
    public static Set<String> tags = Collections.emptySet();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /**
     * Sets the alias (when not null) and the tags (when not null) and answers the callback with
     * code 0 (success) and what was set, as the SDK does once its server has them.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (alias != null)
            JPushInterface.alias = alias;
        if (tags != null)
            JPushInterface.tags = new LinkedHashSet<String>(tags);
        if (callback != null)
            callback.gotResult(0, alias, tags);
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }
}
