/*
 * Grid that measures to the full height of all its rows rather than to a bounded viewport.
 */
package com.drasalin.dyt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DytGridView extends GridView{
	public DytGridView(Context context) {
		super(context);
	}
	
	public DytGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
	}
	
	public DytGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two;
        // AT_MOST with that bound lets the grid be as tall as its content.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }    
    

}
