/*
 * Holds one shop listing: id, logo, name, operate, review, distance, phone numbers, state,
 * discount and detail URL, all strings read through getters.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * A shop: state "1" means verified, discount "1" that it has offers.
 */
public class ShopModel implements Serializable {

    private String id;
    private String logo;
    private String name;
    private String operate;
    private String review;
    /**
     * Held as text, so sorting shops by distance needs parsing first.
     */
    private String distance;
    private String tels;
    /**
     * state and discount are strings, so "1" must be tested with equals, not ==.
     */
    private String state;
    private String discount;
    private String url;

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getOperate() {
        return operate;
    }

    public String getReview() {
        return review;
    }

    public String getDistance() {
        return distance;
    }

    public String getTels() {
        return tels;
    }

    public String getState() {
        return state;
    }

    public String getDiscount() {
        return discount;
    }
}
