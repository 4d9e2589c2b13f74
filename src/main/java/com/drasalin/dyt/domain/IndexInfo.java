/*
 * Holds the home page: five lists of JumpCenterModel items, a list of news and one Weather value.
 * Every field but banner is private and read through a getter. The nested Weather is Serializable
 * like the outer class, so the whole page serializes together.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The home page: banners (lbs, banner), categories, activities, shops, news and the weather.
 */
public class IndexInfo implements Serializable {

    private List<JumpCenterModel> lbs;
    private List<JumpCenterModel> cates;
    private List<JumpCenterModel> activity;
    private List<JumpCenterModel> shops;
    /**
     * Public and without a getter, unlike its sibling lists, so code that needs the banners reads
     * this field directly.
     */
    public List<JumpCenterModel> banner;
    private List<NewsItemModel> news;
    private Weather weather;

    public List<JumpCenterModel> getLbs() {
        return lbs;
    }

    public List<JumpCenterModel> getCates() {
        return cates;
    }

    public List<JumpCenterModel> getActivity() {
        return activity;
    }

    public List<JumpCenterModel> getShops() {
        return shops;
    }

    public List<NewsItemModel> getNews() {
        return news;
    }

    public Weather getWeather() {
        return weather;
    }

    /**
     * pm is the air quality code: 1 good, 2 normal, 3 bad.
     */
    public static class Weather implements Serializable {

        private String weather;
        /**
         * pm is held as an int so the codes above compare with ==, while weather itself stays
         * text.
         */
        private int pm;
        private String title;
        private String attr;
        private String types;
        private String url;

        public String getWeather() {
            return weather;
        }

        public int getPm() {
            return pm;
        }

        public String getUrl() {
            return url;
        }
    }
}
