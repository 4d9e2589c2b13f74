// Stand-in for the Umeng social SDK's older share service (share and sign-in service; not served).
// The share content is kept; the share board opens nothing, as no platform can be reached here.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;
    private UMImage shareMedia;

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public boolean setShareMedia(UMImage media) {
        shareMedia = media;
        return true;
    }

    public void openShare(Activity activity, boolean forceSso) {
    }
}
