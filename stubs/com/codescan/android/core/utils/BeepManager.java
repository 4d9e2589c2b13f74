// Stand-in for the QR scanner's beep-and-vibrate helper (device sound and vibrator). Does nothing.
package com.codescan.android.core.utils;

import android.app.Activity;

public class BeepManager {

    public BeepManager(Activity activity) {
    }

    public void playBeepSoundAndVibrate() {
    }

    public void close() {
    }
}
