/*
 * Adds zoom and pan to an ImageView by keeping a scale and a translation that onDraw applies to
 * the canvas before the normal image drawing. onTouchEvent passes every event to a pinch detector
 * and a gesture detector. Both detectors change that state through zoomTo or by moving the
 * translation, and clampTranslation keeps the zoomed picture covering the view.
 */
package com.drasalin.dyt.view.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that can be zoomed: pinch to zoom (1x to 4x), drag to move while zoomed, double
 * tap to zoom in to 2x or back out. The zoom is drawn over whatever the scale type shows. A single
 * tap is a click. While zoomed, a parent pager doesn't take the drag.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * scale stays between 1 and MAX_SCALE; translateX and translateY are pixel offsets kept
     * between the view size times (1 - scale) and 0.
     */
    private float scale = 1f;
    private float translateX;
    private float translateY;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(scale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // When not zoomed, the drag is left unhandled.
                if (scale <= 1f) {
                    return false;
                }
                // distanceX is the old position minus the new one, so subtracting it moves the
                // picture along with the finger.
                translateX -= distanceX;
                translateY -= distanceY;
                clampTranslation();
                invalidate();
                return true;
            }
        });
    }

    /**
     * Back to the unzoomed picture.
     */
    public void resetScale() {
        scale = 1f;
        translateX = 0;
        translateY = 0;
        invalidate();
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        // A pinch past either limit stops at 1x or 4x instead of being ignored.
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        // keeps the point under the focus where it is
        translateX = focusX - (focusX - translateX) * newScale / scale;
        translateY = focusY - (focusY - translateY) * newScale / scale;
        // Both offsets are computed with the old scale before it is replaced. Example: at scale 1
        // with no offset, a double tap at x 50 gives translateX = 50 - 50 * 2 = -50, so image
        // point 50 is drawn at -50 + 50 * 2 = 50 and stays under the finger.
        scale = newScale;
        clampTranslation();
        invalidate();
    }

    private void clampTranslation() {
        // Example: a view 100 pixels wide at scale 2 allows translateX from -100 to 0, so no empty
        // edge shows.
        translateX = Math.min(0, Math.max(getWidth() - getWidth() * scale, translateX));
        translateY = Math.min(0, Math.max(getHeight() - getHeight() * scale, translateY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed or with two fingers down, the parent is asked not to take the gesture,
            // so panning or pinching does not turn a pager; a one-finger drag on an unzoomed
            // picture still reaches the parent.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        // Returns true every time, so the view keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.translate(translateX, translateY);
        // Translating and then scaling draws image point p at translate + scale * p, the same
        // arithmetic zoomTo uses.
        canvas.scale(scale, scale);
        super.onDraw(canvas);
        // Restores the canvas so the transform does not reach anything drawn after this view.
        canvas.restoreToCount(saved);
    }
}
