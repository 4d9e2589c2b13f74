/*
 * Saves the push switch position to the userPush preference, which MyLoginIndex.onResume reads
 * back to restore the switch.
 */
package com.drasalin.dyt;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.SlideSwitch;

/**
 * 事件通知
 */
class SlideSwitchListener implements SlideSwitch.OnSwitchChangedListener {
    private MyLoginIndex activity;

     SlideSwitchListener(MyLoginIndex activity) {
        this.activity = activity;
    }
    @Override
    public void onSwitchChanged(SlideSwitch slideSwitch, int status) {
        DytUtils dytUtils = new DytUtils();
        // Acts only for the activity's push switch; events from any other switch are ignored.
        if (activity.slideSwitch_push.equals(slideSwitch)) {
            // Status 0 stores "0" and status 1 stores "1"; any other value changes nothing.
            switch (status) {
                case 0:
                    slideSwitch.setStatus(false);
                    dytUtils.savePref(activity, "userPush", "0");
                    break;
                case 1:
                    slideSwitch.setStatus(true);
                    dytUtils.savePref(activity, "userPush", "1");
                    break;
                default:
                    break;

            }
        }
    }
}
