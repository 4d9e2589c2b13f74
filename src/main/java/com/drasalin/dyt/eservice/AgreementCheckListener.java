/*
 * Ties the guide's start button to the agreement checkbox. Each check change enables the button
 * and colors it blue, and unchecking disables it and turns it gray.
 */
package com.drasalin.dyt.eservice;

import android.graphics.Color;
import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

  final SDygaGuide guide;

  AgreementCheckListener(SDygaGuide parent) {
    guide = parent;
  }

  @Override
  public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
    if (!isChecked) {
      guide.startButton.setEnabled(false);
      guide.startButton.setBackgroundColor(Color.parseColor("#888888"));
    } else {
      guide.startButton.setEnabled(true);
      guide.startButton.setBackgroundColor(Color.parseColor("#00bfff"));

    }
  }

}
