package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * A newer version of the app: where to download it, and the title and text of the update prompt.
 */
public class AppUpdateInfo implements Serializable {

    private String url;
    private String title;
    private String msg;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }
}
