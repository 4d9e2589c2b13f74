/*
 * Serves the SlideShowView's ImageViews to its ViewPager. It reads imageViewsList directly for the
 * page count and pages, and gives each page a click listener tied to its index in lbsList.
 */
package com.drasalin.dyt.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.drasalin.dyt.tools.DytJumpCenter;

class ImagePagerAdapter extends PagerAdapter{
	ItemOnClick itemClickListener;
	DytJumpCenter jump;
	final SlideShowView slideShowView;
	
	ImagePagerAdapter(SlideShowView paramSlideShowView){
		this.slideShowView = paramSlideShowView;
	}
	
	@Override
	public void destroyItem(View paramView, int paramInt, Object paramObject) {
		((ViewPager) paramView)
		.removeView((View) this.slideShowView.imageViewsList.get(paramInt));
	}

	@Override
	public int getCount() {
		return this.slideShowView.imageViewsList.size();
	}
	
	@Override
	public Object instantiateItem(View paramView, int paramInt) {
		// Pages are the prebuilt ImageViews from the list, so the adapter only attaches and
		// detaches them and never creates views.
		ImageView localObject = (ImageView) this.slideShowView.imageViewsList
				.get(paramInt);
		// Each instantiation makes a fresh ItemOnClick bound to this position, so a tap opens the
		// lbsList entry with the same index; the field keeps only the latest listener.
		this.itemClickListener = new ItemOnClick(this, slideShowView.contextSlide, paramInt);
		((View) localObject).setOnClickListener(this.itemClickListener);
		((ViewPager) paramView).addView((View) localObject);
		return localObject;

	}

	@Override
	public boolean isViewFromObject(View paramView, Object paramObject) {
		// instantiateItem returns the ImageView itself as the key, so identity comparison is
		// enough.
		return paramView == paramObject;
	}
	
}
