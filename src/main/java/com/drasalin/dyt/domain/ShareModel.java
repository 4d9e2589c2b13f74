package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * What a page offers to share: its id, title, link and image.
 */
public class ShareModel implements Serializable {

    private String share_id;
    private String share_title;
    private String share_url;
    private String share_img;

    public String getShare_id() {
        return share_id;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_img() {
        return share_img;
    }
}
