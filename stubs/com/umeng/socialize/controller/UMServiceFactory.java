// Stand-in for the Umeng social SDK's older share service (share and sign-in service; not served).
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
