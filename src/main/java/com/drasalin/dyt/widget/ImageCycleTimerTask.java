/*
 * Advances the banner one page per run, wrapping from the last image back to page 1. It does not
 * re-post itself; the next run is scheduled when the pager goes idle.
 */
package com.drasalin.dyt.widget;

class ImageCycleTimerTask implements Runnable {
    final ImageCycleView cycleView;

    ImageCycleTimerTask(ImageCycleView view) {
        cycleView = view;
    }

    public void run() {
        if (null != cycleView.mImageViews) {
            cycleView.mImageIndex++;
            if (cycleView.mImageIndex == cycleView.mImageViews.length + 1) {
                cycleView.mImageIndex = 1;
            }

            cycleView.mBannerPager.setCurrentItem(cycleView.mImageIndex);
        }
    }
}
