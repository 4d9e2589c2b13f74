/*
 * Holds one merchant page. shop describes the merchant, lbs holds its banner entries as
 * JumpCenterModel, and list holds one page of its offers. The merchant and each offer carry their
 * own url, so a tap on either can open its own page.
 */
package com.drasalin.dyt.domain;

import com.drasalin.dyt.domain.JumpCenterModel;

import java.io.Serializable;
import java.util.List;

/**
 * A merchant, its banner and a page of its offers.
 */
public class DiscountShopInfo implements Serializable {

    private ShopEntity shop;
    private List<JumpCenterModel> lbs;
    private List<ListEntity> list;

    public ShopEntity getShop() {
        return shop;
    }

    public List<JumpCenterModel> getLbs() {
        return lbs;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ShopEntity implements Serializable {

        private String id;
        /**
         * tels is kept as a single string, exactly as stored.
         */
        private String tels;
        private String name;
        private String logo;
        private String url;

        public String getId() {
            return id;
        }

        public String getTels() {
            return tels;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class ListEntity implements Serializable {

        /**
         * Offers are identified by iid, while the merchant uses id.
         */
        private String iid;
        private String name;
        private String title;
        private String thumb;
        /**
         * start_time and end_time stay strings, so a date check must parse both first.
         */
        private String start_time;
        private String end_time;
        /**
         * This is the offer's own link, separate from the shop's url.
         */
        private String url;

        public String getIid() {
            return iid;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
