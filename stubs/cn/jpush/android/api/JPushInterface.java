// Stand-in for the JPush client SDK (push service; not served). It accepts the calls and
// delivers no push; the device gets no registration id from a push server here. The alias and
// tags the app sets are kept in alias and tags.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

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
    }

    public static void resumePush(Context context) {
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
