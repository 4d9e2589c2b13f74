/*
 * Serializable holder of a BannerModel, a nested FavEntity, an ip String and a
 * CityVideoDetailModel.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

public class CityVideoDetailInfo implements Serializable {
    public BannerModel banner;
    public FavEntity fav;
    public String ip;
    public CityVideoDetailModel list;

    /**
     * state is a bare int; no constants here define its values.
     */
    public static class FavEntity implements Serializable {
        public int state;
    }
}
