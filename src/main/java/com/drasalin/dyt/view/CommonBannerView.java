package com.drasalin.dyt.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banner above the discount shop and activity lists; works as BannerView.
 */
public class CommonBannerView extends BannerView {

    public CommonBannerView(Context context) {
        super(context);
    }

    public CommonBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
