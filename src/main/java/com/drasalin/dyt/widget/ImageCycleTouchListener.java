/*
 * Pauses auto-advancing while the banner is touched: every action other than ACTION_UP removes the
 * pending timer task, and ACTION_UP schedules it again.
 */
package com.drasalin.dyt.widget;

import android.view.MotionEvent;
import android.view.View;

class ImageCycleTouchListener implements View.OnTouchListener {
    final ImageCycleView cycleView;
    ImageCycleTouchListener(ImageCycleView view){
        cycleView = view;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                cycleView.startImageTimerTask();
                break;
            default:
                cycleView.stopImageTimerTask();
                break;
        }
        // Returning false leaves the event unconsumed, so the pager still handles the swipe.
        return false;
    }

}
