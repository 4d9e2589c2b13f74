/*
 * Holds one page of check-in activities, each an id and a title; getList returns the held list
 * itself, not a copy.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a merchant's check-in activities.
 */
public class SignManagerInfo implements Serializable {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Static and Serializable, so a page serializes together with its entries.
     */
    public static class ListEntity implements Serializable {

        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
