/*
 * Holds one citizen report: id, text, status, address, detail URL, time, an image flag and the
 * image URLs, all read through getters.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A citizen's report; state "0", "1" or "2", imgs only when isimage is "1".
 */
public class PeopleLiveModel implements Serializable {

    private String id;
    private String content;
    private String state;
    private String address;
    private String url;
    private String times;
    /**
     * isimage and state are strings, so checks against "1" and similar values must use equals, not
     * numeric comparison.
     */
    private String isimage;
    private List<String> imgs;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getState() {
        return state;
    }

    public String getAddress() {
        return address;
    }

    public String getTimes() {
        return times;
    }

    public String getIsimage() {
        return isimage;
    }

    public List<String> getImgs() {
        return imgs;
    }
}
