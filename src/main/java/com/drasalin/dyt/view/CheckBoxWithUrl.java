/*
 * Builds a horizontal row in code: a CheckBox and an underlined TextView, with their starting
 * state read from the layout attributes. The link is a separate view with its own click listener,
 * so tapping it does not toggle the box. Only the box decides what isAgreed returns.
 */
package com.drasalin.dyt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "I have read and agree to <agreement>": a check box and the agreement's name as a link. The
 * link text is the layout's android:text; the box starts as the layout's android:checked (ticked
 * when not given). A tap on the link goes to the OnAgreeItemClickListener.
 */
public class CheckBoxWithUrl extends LinearLayout {

    /**
     * The constructor reads these by position: index 0 is checked and index 1 is text.
     */
    private static final int[] ATTRS = {android.R.attr.checked, android.R.attr.text};

    private final CheckBox checkBox;
    private final TextView linkText;
    private OnAgreeItemClickListener onAgreeItemClickListener;

    public CheckBoxWithUrl(Context context) {
        this(context, null);
    }

    public CheckBoxWithUrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        CharSequence link = null;
        // Ticked by default, both when there are no attributes at all and when the layout leaves
        // out android:checked.
        boolean checked = true;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            link = a.getText(1);
            checked = a.getBoolean(0, true);
            // Gives the TypedArray back to the framework; both values were already copied into
            // locals.
            a.recycle();
        }

        checkBox = new CheckBox(context);
        checkBox.setText("我已阅读并同意");
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        checkBox.setTextColor(0xFF757575);
        checkBox.setChecked(checked);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        linkText = new TextView(context);
        // Falls back to a built-in agreement name when android:text is not given.
        linkText.setText(link != null ? link : "《用户协议》");
        linkText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        linkText.setTextColor(0xFF2E8BFF);
        // ORs the underline into the existing paint flags so the other flags stay set.
        linkText.setPaintFlags(linkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (onAgreeItemClickListener != null) {
                    onAgreeItemClickListener.onAgreeItemClick();
                }
            }
        });
        addView(linkText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnAgreeItemClickListener(OnAgreeItemClickListener listener) {
        onAgreeItemClickListener = listener;
    }

    /**
     * Whether the box is ticked.
     */
    public boolean isAgreed() {
        return checkBox.isChecked();
    }

    public interface OnAgreeItemClickListener {
        void onAgreeItemClick();
    }
}
