/*
 * Text view that always reports itself focused, so marquee scrolling, which TextView runs only
 * while focused, keeps going; the annotation allows it inside RemoteViews.
 */
package com.drasalin.dyt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;
import android.widget.TextView;

@RemoteViews.RemoteView
public class DytTextView extends TextView{
	public DytTextView(Context context) {
		super(context);
	}
	
	public DytTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
	}
	
	public DytTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}
	
	@Override
	public boolean isFocused() {
		return true;
	}

}
