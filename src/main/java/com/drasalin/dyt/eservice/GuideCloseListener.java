/*
 * Finishes the guide activity when the view this listener is attached to is clicked.
 */
package com.drasalin.dyt.eservice;

import android.view.View;

class GuideCloseListener implements View.OnClickListener {

  final SDygaGuide guide;

  GuideCloseListener(SDygaGuide parent) {
    guide = parent;
  }

  @Override
  public void onClick(View v) {
    guide.finish();
  }

}
