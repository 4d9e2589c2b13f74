/*
 * Shows one tab view per page in a centred horizontal row and marks the current tab with
 * setSelected. The selection changes only through setCurrentItem, not while the pager is between
 * pages.
 */
package com.drasalin.dyt.viewpager.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A centred row of the adapter's tab views (dots); the tab of the page shown is selected
 * (View.setSelected), so a selector background shows it. A tap on a tab picks its page.
 */
public class PageIndicatorView extends LinearLayout implements Indicator {

    private OnItemSelectedListener onItemSelectedListener;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setAdapter(IndicatorController.IndicatorAdapter2 adapter) {
        // Each call replaces every tab; no tab is selected until setCurrentItem runs.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getTabView(i, null, this);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so the listener may be set after the tabs are built.
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(position);
                    }
                }
            });
            addView(tab);
        }
    }

    @Override
    public void setCurrentItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only the tab at position is selected; a position outside the tabs clears all of
            // them.
            getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * The dots change only when a page is selected, so partial scrolling is ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset) {
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }
}
