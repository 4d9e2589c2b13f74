package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * A news item; imgs is a comma-separated list of image URLs, tips a label such as "zt".
 */
public class NewsItemModel implements Serializable {

    private String id;
    private String title;
    private String imgs;
    private String types;
    private String tips;
    private String url;
    private String source;
    private String times;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgs() {
        return imgs;
    }

    public String getTypes() {
        return types;
    }

    public String getTips() {
        return tips;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public String getTimes() {
        return times;
    }
}
