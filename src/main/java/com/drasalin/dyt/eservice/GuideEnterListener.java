/*
 * Routes the guide's enter button. A user who is not logged in is sent to LoginActivity, and a
 * logged-in user goes straight to the SDygaIndex category screen. The guide itself is not finished
 * and stays underneath.
 */
package com.drasalin.dyt.eservice;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.tools.LoginChecker;

class GuideEnterListener implements View.OnClickListener {

  final SDygaGuide guide;

  GuideEnterListener(SDygaGuide parent) {
    guide = parent;
  }

  @Override
  public void onClick(View v) {
    LoginChecker checker = new LoginChecker();
    if (!checker.isLoggedIn(guide)) {
      Intent intent = new Intent(guide, LoginActivity.class);
      guide.startActivity(intent);
    } else {
      Intent intent = new Intent(guide, SDygaIndex.class);
      guide.startActivity(intent);
    }
  }

}
