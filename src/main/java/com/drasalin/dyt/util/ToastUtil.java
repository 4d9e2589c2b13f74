package com.drasalin.dyt.util;

import android.widget.Toast;

import com.drasalin.dyt.common.base.BaseApplication;

/**
 * Short toasts on the application context, so callers need no Context of their own.
 */
public class ToastUtil {

    public static void show(String message) {
        Toast.makeText(BaseApplication.instance, message, Toast.LENGTH_SHORT).show();
    }
}
