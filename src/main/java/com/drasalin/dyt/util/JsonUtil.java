package com.drasalin.dyt.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * What the app knows about itself and the device, and its JSON reading and writing.
 */
public class JsonUtil {

    /** Debug mode; the user can switch it in the settings. */
    public static boolean debug = false;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static Context context;
    private static final Gson gson = new Gson();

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

    /** The channel again, under the name the web pages' device info ("dc") uses. */
    public static String getDeviceCode() {
        return getChannel();
    }

    /**
     * The test environment (switched on with debug mode in the settings) is served from the
     * alternative host.
     */
    public static boolean useBackupHost() {
        return debug;
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    private static PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    /** The version code, as text. */
    public static String getPackageVersion() {
        return String.valueOf(getPackageInfo().versionCode);
    }

    /** The name the video player reports the playing page under: the app's package. */
    public static String getPageName() {
        return context.getPackageName();
    }

    /** The Android release, e.g. "9". */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceVersion() {
        return getOsVersion();
    }

    /** The device's Android id, or "" where there is none. */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The device id sent as "imei"; apps can no longer read the IMEI itself. */
    public static String getImei() {
        return getDeviceId();
    }

    /** "wifi", "mobile", or "none" when the device is offline. */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static DisplayMetrics getScreenMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    /** A new id for one visit of a web page; the page gets it back with the values sent for it. */
    public static String getMsid() {
        return newId();
    }

    /** A new id for one request. */
    public static String getTraceId() {
        return newId();
    }

    /** This device seen within the visit msid: hex MD5 of the device id and msid. */
    public static String getUuid(String msid) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((getDeviceId() + msid).getBytes(UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A value as a URL parameter for the page of the visit msid: the UTF-8 bytes of value, each
     * XORed with the byte of msid at the same position (msid repeated), in URL-safe Base64 without
     * padding. The page reverses it with the msid it also gets. This is an encoding, not secrecy.
     */
    public static String encrypt(String msid, String value) {
        byte[] data = value.getBytes(UTF_8);
        byte[] key = msid.getBytes(UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
