// Stand-in for the Umeng social SDK's share settings (share and sign-in service; not served).
// No platform sign-in (SSO) is set up, so there is no handler for any request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
