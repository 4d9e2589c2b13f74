/*
 * Moves the ViewPager to SlideShowView.currentItem whenever any message arrives. SlideShowTask
 * sends these messages from its scheduler thread, so the page change runs on the Looper this
 * handler was created on.
 */
package com.drasalin.dyt.widget;

import android.os.Handler;
import android.os.Message;

class PageHandler extends Handler{
	final SlideShowView slideShowView;

	PageHandler(SlideShowView paramSlideShowView){
		this.slideShowView = paramSlideShowView;
	}
	
	@Override
	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		this.slideShowView.viewPager.setCurrentItem(this.slideShowView.currentItem);
	}
}
