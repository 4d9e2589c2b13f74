/*
 * Holds one photo-wall entry: id, image and detail URLs, width and height, the poster's nick,
 * address and avatar, and the love and praise values, all as strings read through getters.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * A photo on the wall: picurl is the image, url its detail page.
 */
public class StreetMatePhotoModel implements Serializable {

    private String id;
    private String picurl;
    /**
     * width and height are strings, so working out the photo's aspect ratio needs both parsed
     * first, for example "600" by "400" giving 1.5.
     */
    private String width;
    private String height;
    private String nick;
    private String address;
    /**
     * love and praise are text as well, so any arithmetic on them needs parsing.
     */
    private String love;
    private String praise;
    private String userimg;
    private String url;

    public String getId() {
        return id;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getUrl() {
        return url;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getNick() {
        return nick;
    }

    public String getAddress() {
        return address;
    }

    public String getLove() {
        return love;
    }

    public String getPraise() {
        return praise;
    }

    public String getUserimg() {
        return userimg;
    }
}
