/*
 * Builds a padded, single-line tag whose colours follow its checked state: updateLook runs once in
 * the constructor and again on every setChecked.
 */
package com.drasalin.dyt.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckedTextView;

/**
 * One tag of a TagListView: its text in a rounded frame, filled while checked.
 */
public class TagView extends CheckedTextView {

    /**
     * The single accent colour, used for the frame in both states, for the fill when checked and
     * for the text when not checked.
     */
    private static final int COLOR = 0xFF2E8BFF;

    public TagView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int h = (int) (12 * density);
        int v = (int) (6 * density);
        setPadding(h, v, h, v);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        updateLook();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateLook();
    }

    private void updateLook() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(14 * density);
        // The frame is one dp, truncated to whole pixels, so it is 1 pixel at density 1.5.
        background.setStroke((int) density, COLOR);
        background.setColor(isChecked() ? COLOR : 0xFFFFFFFF);
        // A new drawable is made on each call, so the checked and unchecked looks share no
        // drawable state.
        setBackground(background);
        setTextColor(isChecked() ? 0xFFFFFFFF : COLOR);
    }
}
