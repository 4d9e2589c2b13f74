package com.drasalin.dyt.util;

import android.app.Activity;
import android.text.TextUtils;

import com.drasalin.dyt.log.AppLogger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares one page (title, link and image) to one platform through the Umeng social SDK.
 */
public class ShareHelper {

    private final Activity activity;
    private final String type;
    private final String shareId;
    private final String shareTitle;
    private final String shareUrl;
    private final String shareImg;
    private final SHARE_MEDIA media;

    private ShareHelper(Activity activity, String type, String shareId, String shareTitle, String shareUrl,
                        String shareImg, SHARE_MEDIA media) {
        this.activity = activity;
        this.type = type;
        this.shareId = shareId;
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        this.shareImg = shareImg;
        this.media = media;
    }

    /**
     * type and shareId name what is shared (e.g. "news" and the article id; both may be empty);
     * shareImg may be null, then the page is shared without an image.
     */
    public static ShareHelper create(Activity activity, String type, String shareId, String shareTitle,
                                     String shareUrl, String shareImg, SHARE_MEDIA media) {
        return new ShareHelper(activity, type, shareId, shareTitle, shareUrl, shareImg, media);
    }

    public void share() {
        AppLogger.debug("share " + type + " " + shareId + " to " + media + ": " + shareUrl);
        ShareAction action = new ShareAction(activity)
                .setPlatform(media)
                .withTitle(shareTitle)
                .withText(shareTitle)
                .withTargetUrl(shareUrl);
        if (!TextUtils.isEmpty(shareImg)) {
            action.withMedia(new UMImage(activity, shareImg));
        }
        action.share();
    }
}
