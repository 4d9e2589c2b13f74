package com.drasalin.dyt.log;

import android.util.Log;

import com.drasalin.dyt.util.JsonUtil;

/**
 * The app's log: every line goes out under one tag, prefixed with a second tag to filter by.
 */
public class AppLogger {

    private static String tag = "AppLogger";
    private static String prefix = "";

    public static void init(String logTag, String secondTag) {
        tag = logTag;
        prefix = secondTag + ": ";
    }

    public static void log(Object msg) {
        Log.i(tag, prefix + msg);
    }

    /** Written only while the app runs in debug mode. */
    public static void debug(Object msg) {
        if (JsonUtil.isDebug()) {
            Log.d(tag, prefix + msg);
        }
    }
}
