package com.drasalin.dyt.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banner in the middle of the home page and on the pay screen; works as BannerView, with
 * start() and destroy() as the pay screen's names for starting and stopping its turning.
 */
public class MiddleViewPagerView extends BannerView {

    public MiddleViewPagerView(Context context) {
        super(context);
    }

    public MiddleViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        startAutoScroll();
    }

    public void destroy() {
        stopAutoScroll();
    }
}
