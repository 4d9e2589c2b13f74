package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * An activity in a list: tag is a second image, love_count replaces review_count in past
 * activities.
 */
public class ActivityModel implements Serializable {

    private String id;
    private String title;
    private String address;
    private String start_time;
    private String img;
    private String enrol_count;
    private String state;
    private String tag;
    private String review_count;
    private String love_count;
    private String hits;
    private String url;
    private String types;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
