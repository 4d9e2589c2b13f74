/*
 * Stores the banner's fields as strings. img is the only one with a getter, so other code reads
 * only the picture address.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * The cover banner of a camera.
 */
public class BannerModel implements Serializable {

    private String id;
    private String title;
    private String img;
    private String types;
    private String attr;
    private String url;

    public String getImg() {
        return img;
    }
}
