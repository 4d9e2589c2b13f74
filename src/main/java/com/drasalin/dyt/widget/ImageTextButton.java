/*
 * Clickable, focusable composite button that shows an image and a text label, both inflated from a
 * layout and changed through simple setters.
 */
package com.drasalin.dyt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;

public class ImageTextButton extends RelativeLayout {

    private ImageView imgView;
    private TextView textView;

    /**
     * Inflates nothing, so the image and text views stay null and the setters work only on
     * instances made with the two-argument constructor.
     */
    public ImageTextButton(Context context) {
        super(context, null);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this with attachToRoot true adds the inflated views as children of the button
        // itself.
        LayoutInflater.from(context).inflate(R.layout.widget_image_text_button, this, true);
        imgView = (ImageView) findViewById(R.id.widget_FavAllNewsImg_button);
        textView = (TextView) findViewById(R.id.widget_FavAllNews_button);
        this.setClickable(true);
        this.setFocusable(true);
    }

    public void setImgResource(int red) {
        imgView.setImageResource(red);
    }
    public void setText(String text) {
        textView.setText(text);
    }
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
    /**
     * TextView.setTextSize(float) reads the value in scaled pixels.
     */
    public void setTextSize(float size) {
        textView.setTextSize(size);
    }



}
