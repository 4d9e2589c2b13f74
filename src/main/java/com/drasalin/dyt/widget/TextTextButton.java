/*
 * A clickable, focusable composite view that inflates a layout holding a top and a bottom text
 * view and forwards text, size and color settings to them.
 */
package com.drasalin.dyt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;

public class TextTextButton extends RelativeLayout {

    private TextView textViewTop;
    private TextView textView;

    public TextTextButton(Context context) {
        // Passes null attributes so that inflation and view lookup happen only in the two-argument
        // constructor.
        this(context, null);
    }

    public TextTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view must happen before the lookups below, which search this view's
        // children.
        LayoutInflater.from(context).inflate(R.layout.widget_text_text_button, this, true);

        textViewTop = (TextView) findViewById(R.id.text_top);
        textView = (TextView) findViewById(R.id.text);

        setClickable(true);
        setFocusable(true);
    }

    public void setBottomText(String bottomText) {
        textView.setText(bottomText);
    }

    public void setBottomTextSize(int bottomTextSize) {
        // The single-argument setTextSize reads the value as scaled pixels (sp).
        textView.setTextSize(bottomTextSize);
    }

    /**
     * Colors both texts, so calling setTopTextColor afterwards is the way to give the top text its
     * own color.
     */
    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
        textViewTop.setTextColor(textColor);
    }

    public void setTopText(String topText) {
        textViewTop.setText(topText);
    }

    public void setTopTextColor(int topTextColor) {
        textViewTop.setTextColor(topTextColor);
    }

    public void setTopTextSize(float topTextSize) {
        textViewTop.setTextSize(topTextSize);
    }

}
