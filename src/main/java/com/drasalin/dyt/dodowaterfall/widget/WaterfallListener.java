/*
 * Callback that reports whether a waterfall view now holds any items.
 */
package com.drasalin.dyt.dodowaterfall.widget;

public interface WaterfallListener {
	public void onStateChanged(boolean hasItems);
}
