/*
 * List that measures to the full height of all its items instead of to a bounded scrolling area.
 */
package com.drasalin.dyt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DytListView extends ListView{
	private int mPosition;
	
	public DytListView(Context context) {
		super(context);
	}
	
	public DytListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
	}
	
	public DytListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec holds its mode in the top two
        // bits, and AT_MOST with that bound lets every item be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }    
    

}
