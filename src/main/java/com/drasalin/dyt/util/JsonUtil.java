package com.drasalin.dyt.util;

import android.content.Context;

/**
 * What the app knows about itself and the device, and its JSON reading and writing.
 */
public class JsonUtil {

    /** Debug mode; the user can switch it in the settings. */
    public static boolean debug = false;

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getLogTag() {
        return context.getPackageName();
    }

    /** The distribution channel reported to analytics and in shared links. */
    public static String getChannel() {
        return "official";
    }
}
