/*
 * Appends pieces to one SpannableStringBuilder, gives each piece's range its own size in absolute
 * pixels and its own colour, and sets the whole text on a TextView.
 */
package com.drasalin.dyt.tools;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * A text made of pieces, each with its own size (pixels) and colour.
 */
public class RichTextBuilder {

	private final SpannableStringBuilder text = new SpannableStringBuilder();

	public void append(String piece, int textSize, int color) {
		int start = text.length();
		text.append(piece);
		// EXCLUSIVE_EXCLUSIVE keeps a span from growing over text appended after it, so each piece
		// keeps only its own style.
		text.setSpan(new AbsoluteSizeSpan(textSize), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public void applyTo(TextView textView) {
		textView.setText(text);
	}
}
