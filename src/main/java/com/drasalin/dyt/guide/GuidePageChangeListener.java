package com.drasalin.dyt.guide;

import android.support.v4.view.ViewPager;

/**
 * The guide's page listener. The guide shows no page dots (its dots are never made), so a page
 * change has nothing to update; the start button sits on the last page itself.
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	final MyGuideViewActivity activity;

	GuidePageChangeListener(MyGuideViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
