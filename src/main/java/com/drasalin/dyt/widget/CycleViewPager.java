/*
 * Shows a pager that wraps around: the caller's adapter is wrapped so that one extra page sits
 * before the first item and one after the last. A page-change listener then jumps back onto the
 * matching real page once scrolling stops. setAdapter installs the wrapper and starts on outer
 * page 1, which is the first real item. The constructors install the inner listener even when the
 * caller gives none, so the jump happens either way. That listener reads the wrapper's count
 * through the shared mAdapter field.
 */
package com.drasalin.dyt.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CycleViewPager extends ViewPager {
	InnerPagerAdapter mAdapter;
	public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(null);
	}
	
	public CycleViewPager(Context context) {
        super(context);
        setOnPageChangeListener(null);
	}
	public void setAdapter(PagerAdapter adapter) {
		mAdapter = new InnerPagerAdapter(adapter);
		super.setAdapter(mAdapter);
		setCurrentItem(1);
	}
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		super.setOnPageChangeListener(new InnerOnPageChangeListener(listener));
	}

	/**
	 * Maps outer positions to the wrapped adapter's: with 3 real items, outer pages 0 to 4 become
	 * 2, 0, 1, 2, 0, so page 0 copies the last item and page 4 copies the first.
	 */
	class InnerPagerAdapter extends PagerAdapter {

		private PagerAdapter adapter;
		
		public InnerPagerAdapter(PagerAdapter adapter) {
			this.adapter = adapter;
			// Relays the wrapped adapter's change notices so the pager rereads the count, which
			// includes the two extra pages.
			this.adapter.registerDataSetObserver(new DataSetObserver(){
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
				@Override
				public void onInvalidated() {
					notifyDataSetChanged();
				}
			});	
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return adapter.isViewFromObject(view, object);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if(0 == position) {
				position = adapter.getCount() - 1;
			} else if(adapter.getCount() + 1 == position) {
				position = 0;
			} else {
				position = position - 1;
			}
			adapter.destroyItem(container, position, object);
		}
		@Override
		public int getCount() {
			return adapter.getCount() + 2;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if(0 == position) {
				position = adapter.getCount() - 1;
			} else if(adapter.getCount() + 1 == position) {
				position = 0;
			} else {
				position = position - 1;
			}
			return adapter.instantiateItem(container, position);
		}
	}
	class InnerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private ViewPager.OnPageChangeListener listener;
		private int position;
		public InnerOnPageChangeListener(
				ViewPager.OnPageChangeListener listener) {
			this.listener = listener;
			// Starts from the pager's current item until the first onPageSelected arrives.
			this.position = getCurrentItem();
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			if(null != listener) {
				listener.onPageScrollStateChanged(state);
			}
			// Jumps only once the scroll settles, and without animation, so the swap from a copy
			// page to its real page is not seen: with 3 items, settling on 4 moves to 1 and
			// settling on 0 moves to 3.
			if(ViewPager.SCROLL_STATE_IDLE == state) {
				if(position == mAdapter.getCount() - 1) {
					setCurrentItem(1, false);
				} else if(0 == position) {
					setCurrentItem(mAdapter.getCount() - 2, false);
				}
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if(null != listener) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}
		@Override
		public void onPageSelected(int position) {
			// Remembers the outer position for the idle check. Positions are passed on unchanged,
			// so the caller's listener sees outer numbers, including the extra pages.
			this.position = position;
			if(null != listener) {
				listener.onPageSelected(position);
			}
		}
	}
}
