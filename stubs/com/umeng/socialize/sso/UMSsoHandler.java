// Stand-in for the Umeng social SDK's platform sign-in handler (share and sign-in service; not
// served). No platform answers, so a result handed back changes nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
