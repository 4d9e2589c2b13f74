package com.drasalin.dyt.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * Opens links outside the app. BaseActivity attaches each screen while it lives, so a link opened
 * from a context that is no Activity still starts from the current screen.
 */
public class UrlOpener {

    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void attach(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /** Forgets the activity, unless another screen has been attached since. */
    public static void detach(Activity activity) {
        if (current.get() == activity) {
            current.clear();
        }
    }

    /** A web link of a banner or a scanned code: opened in the system browser. */
    public static void open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        openUrl(context, url.trim());
    }

    /** Opens url with the app the system picks for it (the browser for a web link). */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Context starter = context;
        if (!(starter instanceof Activity) && current.get() != null) {
            starter = current.get();
        }
        if (!(starter instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            starter.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("没有可以打开该链接的应用");
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
