// Stand-in for the QR scanner's inactivity timer (closes an idle scanner on a device). Does
// nothing.
package com.codescan.android.core.utils;

import android.app.Activity;

public class InactivityTimer {

    public InactivityTimer(Activity activity) {
    }

    public void start() {
    }

    public void onActivity() {
    }

    public void cancel() {
    }

    public void shutdown() {
    }
}
