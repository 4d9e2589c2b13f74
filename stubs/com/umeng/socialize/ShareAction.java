// Stand-in for the Umeng social SDK's share request (share and sign-in service; not served).
// The content is taken; share() reaches no platform and shows nothing. The last request shared
// is kept in ShareAction.last, so the host can see what the app handed over.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    /** The last request whose share() was called, or null. */
    public static volatile ShareAction last;

    public SHARE_MEDIA platform;
    public String title;
    public String targetUrl;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA media) {
        platform = media;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public void share() {
        last = this;
    }
}
