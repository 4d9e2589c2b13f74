/*
 * As an Indicator.OnTransitionListener, mixes the text colour of each TextView tab from the
 * unselected and selected colours by the tab's selected share. Tab views that are not TextViews
 * are left as they are.
 */
package com.drasalin.dyt.viewpager.view.indicator.transition;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drasalin.dyt.viewpager.view.indicator.Indicator;

/**
 * Colours text tabs between the unselected and the selected colour as they get the selection.
 */
public class IndicatorColorBuilder implements Indicator.OnTransitionListener {

    /**
     * Both colours are 0 until setColorId runs.
     */
    private int selectColor;
    private int unSelectColor;

    /**
     * Takes the two colours from colour resources.
     */
    public IndicatorColorBuilder setColorId(Context context, int selectColorId, int unSelectColorId) {
        selectColor = context.getResources().getColor(selectColorId);
        unSelectColor = context.getResources().getColor(unSelectColorId);
        return this;
    }

    @Override
    public void onTransition(View tabView, int position, float selectPercent) {
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTextColor(blend(unSelectColor, selectColor, selectPercent));
        }
    }

    private static int blend(int from, int to, float percent) {
        // Alpha uses >>> because an opaque colour is a negative int, and >> would carry the sign
        // bits in; the other channels are masked to 8 bits.
        int a = channel(from >>> 24, to >>> 24, percent);
        int r = channel((from >> 16) & 0xFF, (to >> 16) & 0xFF, percent);
        int g = channel((from >> 8) & 0xFF, (to >> 8) & 0xFF, percent);
        int b = channel(from & 0xFF, to & 0xFF, percent);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(int from, int to, float percent) {
        // The result is truncated: halfway from 0 to 255 gives 127.
        return (int) (from + (to - from) * percent);
    }
}
