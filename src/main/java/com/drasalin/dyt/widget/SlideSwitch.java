/*
 * Draws an on/off switch as a rounded track with a white round knob at its left or right end, and
 * flips the state on each click. setStatus only stores the state and redraws, so only a user click
 * reaches the listener. The click handler calls setStatus before notifying, so the listener is
 * given the new state.
 */
package com.drasalin.dyt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a track with a round knob. A tap turns it over and tells the listener the new
 * status (1 on, 0 off).
 */
public class SlideSwitch extends View {

	public interface OnSwitchChangedListener {
		void onSwitchChanged(SlideSwitch slideSwitch, int status);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private boolean on;
	private OnSwitchChangedListener listener;

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setStatus(!on);
				if (listener != null)
					listener.onSwitchChanged(SlideSwitch.this, on ? 1 : 0);
			}
		});
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		this.listener = listener;
	}

	public void setStatus(boolean on) {
		this.on = on;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50 by 28 dp. resolveSize lets an exact parent size, or a smaller at-most limit,
		// override that request.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		track.set(0, 0, getWidth(), h);
		paint.setColor(on ? 0xFF3F9FE0 : Color.LTGRAY);
		// A corner radius of half the height gives fully round ends.
		canvas.drawRoundRect(track, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob centre sits half a height in from the chosen edge. For a view 100 by 56 pixels,
		// cx is 72 when on and 28 when off.
		float cx = on ? getWidth() - h / 2 : h / 2;
		// Two pixels smaller than half the height, which leaves a thin ring of track colour around
		// the knob.
		canvas.drawCircle(cx, h / 2, h / 2 - 2, paint);
	}
}
