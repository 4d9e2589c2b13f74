package com.drasalin.dyt.vote.domain;

import java.io.Serializable;

/**
 * A vote page: where it is and its title.
 */
public class VodeModel implements Serializable {

    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
