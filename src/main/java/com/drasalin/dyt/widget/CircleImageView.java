package com.drasalin.dyt.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round user head under the name the older screens use: view.CircleImageView.
 */
public class CircleImageView extends com.drasalin.dyt.view.CircleImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
