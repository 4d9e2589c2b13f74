/*
 * Ticks the auto-advance: it computes the next index and asks PageHandler to show it.
 */
package com.drasalin.dyt.widget;

class SlideShowTask implements Runnable{
	final SlideShowView slideShowView;
	
	SlideShowTask(SlideShowView paramSlideShowView){
		this.slideShowView = paramSlideShowView;
	}
	
	@Override
	public void run() {
		// The scheduler starts before initUI builds the pager, so early ticks return here; the
		// size check also prevents a modulo by zero.
		if (this.slideShowView.viewPager == null || this.slideShowView.imageViewsList == null
				|| this.slideShowView.imageViewsList.size() == 0) {
			return;
		}
		synchronized (this.slideShowView.viewPager) {
			// With 3 images and currentItem 2, the result is (1 + 2) % 3 = 0, so the slideshow
			// wraps to the first slide.
			this.slideShowView.currentItem = ((1 + this.slideShowView.currentItem) % this.slideShowView.imageViewsList
					.size());
			this.slideShowView.handler.obtainMessage().sendToTarget();
			
		}
	}
}
