/*
 * Declares a callback that receives a SlideShowView and an int; SlideShowView stores it through
 * setOnSlideClickListener.
 */
package com.drasalin.dyt.widget;

public abstract interface OnSlideClickListener
{
  public abstract void onItemClick(SlideShowView paramSlideShowView, int paramInt);
}
