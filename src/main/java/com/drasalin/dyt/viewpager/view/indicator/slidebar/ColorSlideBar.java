package com.drasalin.dyt.viewpager.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The bar under the selected tab of a ScrollIndicatorView: a line of the given colour, height
 * pixels high, as wide as the tab.
 */
public class ColorSlideBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;

    public ColorSlideBar(Context context, int color, int height) {
        this.height = height;
        paint.setColor(color);
    }

    public int getHeight() {
        return height;
    }

    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
