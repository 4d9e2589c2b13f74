package com.drasalin.dyt.video.domain;

import java.io.Serializable;

/**
 * A video to play: where it is, its title and its kind.
 */
public class VideoPlayModel implements Serializable {

    private String url;
    private String title;
    private String videotype;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getVideotype() {
        return videotype;
    }
}
