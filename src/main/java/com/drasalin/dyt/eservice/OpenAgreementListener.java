/*
 * Opens the RegistrationAgreement activity on top of the guide when the view this listener is
 * attached to is clicked. The guide is left running, so its checkbox state stays in place.
 */
package com.drasalin.dyt.eservice;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.RegistrationAgreement;

class OpenAgreementListener implements View.OnClickListener {

  final SDygaGuide guide;

  OpenAgreementListener(SDygaGuide parent) {
    this.guide = parent;
  }

  @Override
  public void onClick(View arg0) {
    Intent intent = new Intent(guide, RegistrationAgreement.class);
    guide.startActivity(intent);
  }

}
