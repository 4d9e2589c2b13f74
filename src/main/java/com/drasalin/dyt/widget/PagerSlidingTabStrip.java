/*
 * Shows one text tab for each page of a ViewPager inside a horizontal scroll view, and draws a bar
 * under the current page's tab. setViewPager must run before notifyDataSetChanged can be used,
 * because the latter reads the pager's adapter. Taps and swipes both go through the pager. Its
 * page listener updates currentPosition, scrolls the tab into view and redraws. currentPosition is
 * the only state shared between that listener and onDraw.
 */
package com.drasalin.dyt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager (its page titles), with a line under the current
 * one; a tap on a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private ViewPager pager;
	private int currentPosition;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab row to the strip's full width when the tabs together are narrower.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A scroll view skips onDraw by default; without this the indicator bar is never drawn.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(0xFF666666);
	}

	public void setIndicatorColor(int newColor) {
		indicatorPaint.setColor(newColor);
		invalidate();
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				View tab = tabsContainer.getChildAt(position);
				// getChildAt gives null for a position outside the built tabs, so the scroll is
				// skipped but the redraw still happens.
				if (tab != null)
					smoothScrollTo(tab.getLeft(), 0);
				invalidate();
			}
		});
		notifyDataSetChanged();
	}

	/** Makes the tabs again from the pager's adapter. */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// 12 dp of side padding: at density 2, that is 24 pixels on each side of every tab.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Takes the pager's current page, so the bar is placed correctly right after a rebuild,
		// without waiting for a page change.
		currentPosition = pager.getCurrentItem();
	}

	public void updateTabTextColor(int position, int color) {
		View tab = tabsContainer.getChildAt(position);
		if (tab instanceof TextView)
			((TextView) tab).setTextColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null)
			return;
		// A 3 dp bar along the bottom edge, spanning the current tab from its left to its right.
		float height = 3 * getResources().getDisplayMetrics().density;
		canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
	}
}
