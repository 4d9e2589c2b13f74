/*
 * Holds the tab views in a horizontal LinearLayout inside a sideways scroller and stores the
 * pager's position and offset in currentPosition and currentOffset. onPageScrolled turns these
 * into a selected share for each tab, sets each tab's selection and calls the transition listener.
 * dispatchDraw reads the same fields to draw the bar between the current tab and the next one.
 * setCurrentItem also scrolls so that the chosen tab is centred.
 */
package com.drasalin.dyt.viewpager.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.drasalin.dyt.viewpager.view.indicator.slidebar.ColorSlideBar;

/**
 * A row of tabs that scrolls sideways, keeping the tab of the page shown in view, with the scroll
 * bar under it sliding along as the pager moves. The transition listener colours the tabs as they
 * get or lose the selection. A tap on a tab picks its page.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final LinearLayout tabsLayout;
    private ColorSlideBar scrollBar;
    private OnTransitionListener onTransitionListener;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * The last reported page and offset, kept so a later listener or redraw shows the same state.
     */
    private int currentPosition;
    private float currentOffset;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ColorSlideBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        onTransitionListener = listener;
        // Replays the current state so the new listener colours the tabs at once.
        onPageScrolled(currentPosition, currentOffset);
    }

    @Override
    public void setAdapter(IndicatorController.IndicatorAdapter2 adapter) {
        tabsLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getTabView(i, null, tabsLayout);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(position);
                    }
                }
            });
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A new adapter starts at the first tab with no offset.
        currentPosition = 0;
        currentOffset = 0;
        onPageScrolled(0, 0);
    }

    @Override
    public void setCurrentItem(final int position) {
        onPageScrolled(position, 0);
        // Posted because newly added tabs have no position or width until layout. Centring uses
        // the tab's middle minus half of this view's width, and the scroller keeps the result
        // within its range.
        post(new Runnable() {
            @Override
            public void run() {
                View tab = tabsLayout.getChildAt(position);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        currentPosition = position;
        currentOffset = positionOffset;
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            View tab = tabsLayout.getChildAt(i);
            float percent = 0;
            // Example: position 2 at offset 0.3 gives tab 2 a share of 0.7, tab 3 a share of 0.3
            // and every other tab 0, so only tab 2 is selected.
            if (i == position) {
                percent = 1 - positionOffset;
            } else if (i == position + 1) {
                percent = positionOffset;
            }
            tab.setSelected(percent > 0.5f);
            if (onTransitionListener != null) {
                onTransitionListener.onTransition(tab, i, percent);
            }
        }
        // Redraws so that dispatchDraw moves the bar.
        invalidate();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the tabs, so the bar lies over them.
        super.dispatchDraw(canvas);
        View tab = tabsLayout.getChildAt(currentPosition);
        if (scrollBar == null || tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsLayout.getChildAt(currentPosition + 1);
        // The bar's edges move linearly toward the next tab: a tab at 0 to 100 and a next tab at
        // 100 to 180 give 50 to 140 at offset 0.5.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // Tab edges are relative to tabsLayout, so its left edge is added; the bar sits on the
        // row's bottom edge and is getHeight pixels tall.
        int offset = tabsLayout.getLeft();
        int bottom = tabsLayout.getBottom();
        scrollBar.draw(canvas, offset + (int) left, bottom - scrollBar.getHeight(), offset + (int) right, bottom);
    }
}
