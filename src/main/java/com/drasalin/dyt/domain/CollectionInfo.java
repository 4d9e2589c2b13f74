/*
 * Wraps one page of favourites. The list field is public and read directly, while each item's
 * values, times included, are strings reached through getters.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's favourites.
 */
public class CollectionInfo implements Serializable {

    /**
     * Stays null unless it is filled, so a reader should check it before iterating.
     */
    public List<CollectionItem> list;

    public static class CollectionItem implements Serializable {

        private String id;
        private String name;
        private String times;
        private String types;
        private String url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTypes() {
            return types;
        }

        public String getUrl() {
            return url;
        }

        public String getTimes() {
            return times;
        }
    }
}
