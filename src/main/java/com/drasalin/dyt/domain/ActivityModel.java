/*
 * Stores one activity with every field as a String, including the counts and start_time, so a
 * reader must parse any number or date itself. The getters keep the underscored field names as
 * they stand.
 */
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
    /**
     * enrol_count, review_count, love_count and hits are all counts stored as text.
     */
    private String enrol_count;
    private String state;
    private String tag;
    private String review_count;
    private String love_count;
    private String hits;
    private String url;
    /**
     * types is kept as text and is never interpreted inside this class.
     */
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

    public String getAddress() {
        return address;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnrol_count() {
        return enrol_count;
    }

    public String getTag() {
        return tag;
    }

    public String getReview_count() {
        return review_count;
    }

    public String getLove_count() {
        return love_count;
    }

    public String getHits() {
        return hits;
    }

    public String getTypes() {
        return types;
    }
}
