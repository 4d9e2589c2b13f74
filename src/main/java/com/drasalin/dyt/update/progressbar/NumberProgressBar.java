/*
 * Draws a thin horizontal bar in two colours, with the percentage label sitting where the done
 * part meets the remaining part. setMax and setProgress check or clamp their input and request a
 * redraw. onMeasure sizes the height to the text plus padding. onDraw lays out the filled part,
 * the label and the unfilled part from left to right.
 */
package com.drasalin.dyt.update.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress line with the percentage written at its head: the done part in blue, the rest in
 * grey.
 */
public class NumberProgressBar extends View {

    private static final int REACHED_COLOR = 0xFF2E8BFF;
    private static final int UNREACHED_COLOR = 0xFFCCCCCC;

    private int max = 100;
    private int progress;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels for a 2 dp bar and 4 dp gaps around the label; the label size uses
        // scaledDensity, so it follows the user's font scale.
        barHeight = 2 * density;
        textOffset = 4 * density;
        textPaint.setColor(REACHED_COLOR);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        // A zero or negative max is ignored, which keeps the divisions in onDraw away from zero;
        // the current progress is not re-clamped when max shrinks.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Clamps into 0..max; with max 100, for example, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplying by 100L first keeps large progress values from overflowing int; e.g. 37 of
        // 200 gives 3700 / 200 = 18%.
        String text = (int) (progress * 100L / max) + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // The track leaves room for the label and both gaps, so at full progress the label still
        // ends inside the right padding.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * textOffset;
        float centerY = getHeight() / 2f;
        // With a width of 300 px at progress 50 of 100, for example, the filled part ends at left
        // + 150.
        float reachedEnd = left + width * progress / max;

        barPaint.setColor(REACHED_COLOR);
        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, barPaint);
        }
        float textStart = reachedEnd + textOffset;
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        float end = getWidth() - getPaddingRight();
        // Near full progress there is no room left after the label, and the grey part is skipped.
        if (unreachedStart < end) {
            barPaint.setColor(UNREACHED_COLOR);
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, end, centerY + barHeight / 2, barPaint);
        }
    }
}
