/*
 * Keeps the SlideShowView's dots, title and currentItem in step with the ViewPager. Scroll-state
 * changes track whether the last movement before idle was a settle or a plain drag, and only a
 * plain drag ending on the first or last page wraps to the other end. Page selection copies the
 * index into currentItem, so auto-advance continues from the page the user chose.
 */
package com.drasalin.dyt.widget;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.drasalin.dyt.R;

import java.util.HashMap;

class PageChangeListener implements ViewPager.OnPageChangeListener{
	/**
	 * False after a drag starts, true once the pager settles; read at idle to decide whether to
	 * wrap.
	 */
	boolean isAutoPlay = false;
	final SlideShowView slideShowView;

	PageChangeListener(SlideShowView paramSlideShowView){
		this.slideShowView = paramSlideShowView;
	}
	
	@Override
	public void onPageScrollStateChanged(int paramInt) {
		switch (paramInt) {
		
		// With 4 pages, a drag that ends on page 3 without settling jumps to 0, and one ending on
		// page 0 jumps to 3; with a single page, the first branch applies.
		case ViewPager.SCROLL_STATE_IDLE://空闲状态
			// 手动滑到首尾时循环切换
			if ((this.slideShowView.viewPager.getCurrentItem() == this.slideShowView.viewPager.getAdapter().getCount() - 1)
					&& (!isAutoPlay)) {
				this.slideShowView.viewPager.setCurrentItem(0);
			} else if ((this.slideShowView.viewPager.getCurrentItem() == 0)
					&& (!isAutoPlay)) {
				this.slideShowView.viewPager
						.setCurrentItem(this.slideShowView.viewPager.getAdapter()
								.getCount() - 1);
			}
			break;
		
		case ViewPager.SCROLL_STATE_DRAGGING://按下
			isAutoPlay = false;
			break;
			
		case ViewPager.SCROLL_STATE_SETTLING://飞行
			isAutoPlay = true;
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int paramInt1, float paramFloat,
			int paramInt2) {

	}

	@Override
	public void onPageSelected(int paramInt) {
		// SlideShowTask reads this index to compute the next page, so a manual swipe moves the
		// auto-advance too.
		this.slideShowView.currentItem = paramInt;
		// Exactly one dot, the one at the selected index, gets the highlighted drawable, and every
		// other dot gets the dim one.
		for (int i = 0; i < this.slideShowView.dotViewsList.size(); i++) {
			if (i == paramInt) {
				((View) this.slideShowView.dotViewsList.get(paramInt))
						.setBackgroundResource(R.drawable.ic_bai_spot);
			} else {
				((View) this.slideShowView.dotViewsList.get(i))
						.setBackgroundResource(R.drawable.ic_hui_spot);
			}
		}
		// Only one title TextView exists, at index 0, so its text is swapped to the selected
		// entry's "title" value.
		if (this.slideShowView.lbsList != null
				&& this.slideShowView.lbsList.size() > 0) {
			((TextView) this.slideShowView.txtList.get(0)).setText((CharSequence) ((HashMap) this.slideShowView.lbsList
					.get(paramInt)).get("title"));
		}

	}
}
