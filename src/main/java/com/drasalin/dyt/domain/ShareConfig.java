package com.drasalin.dyt.domain;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;

/**
 * One target of the share dialog: its label, its icon (which also tells the targets apart) and the
 * platform it shares to (none for copying the link).
 */
public class ShareConfig implements Serializable {

    private String name;
    private int icon;
    private SHARE_MEDIA shareMedia;

    public ShareConfig(String name, int icon, SHARE_MEDIA shareMedia) {
        this.name = name;
        this.icon = icon;
        this.shareMedia = shareMedia;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public SHARE_MEDIA getShareMedia() {
        return shareMedia;
    }
}
