/*
 * Keeps an ImageCycleView's dot indicators, caption and shared page index in step with its pager.
 * Each time scrolling settles to idle it re-posts the auto-advance timer, which is how automatic
 * advancing carries on after every page change.
 */
package com.drasalin.dyt.widget;

import android.support.v4.view.ViewPager;

import com.drasalin.dyt.R;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final ImageCycleView cycleView;
    GuidePageChangeListener(ImageCycleView view){
        cycleView = view;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        if (state == ViewPager.SCROLL_STATE_IDLE) {
            cycleView.startImageTimerTask();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        // Pages 0 and length+1 leave the dots and caption untouched; pages 1 to length map to dot
        // page-1, so with three dots page 2 stores mImageIndex 2, focuses dot 1 and blurs dots 0
        // and 2.
        if (index == 0 || index == cycleView.mImageViews.length + 1) {
            return;
        }
        cycleView.mImageIndex = index;
        index -= 1;
        cycleView.mImageViews[index].setBackgroundResource(R.drawable.banner_dian_focus);

        for (int i = 0; i < cycleView.mImageViews.length; i++) {
            if (index != i) {
                cycleView.mImageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
            }
        }

        cycleView.textview.setText(((ADInfo) cycleView.infoList.get(index)).getContent());
    }
}
