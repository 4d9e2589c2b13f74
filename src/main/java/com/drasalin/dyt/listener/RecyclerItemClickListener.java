/*
 * Reports a tap on a RecyclerView item. The gesture detector's onSingleTapUp makes it answer true
 * only at the end of a single tap; onInterceptTouchEvent then takes the child under the touch and
 * its adapter position and calls onItemClick.
 */
package com.drasalin.dyt.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on an item of a RecyclerView with the item's view and adapter position.
 */
public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // True here is what makes onTouchEvent report the tap to onInterceptTouchEvent.
                return true;
            }
        });
    }

    protected abstract void onItemClick(View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // A child without an adapter position, such as one being removed, reports nothing.
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(child, position);
            }
        }
        // Never intercepts, so scrolling and the items' own touch handling go on.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
