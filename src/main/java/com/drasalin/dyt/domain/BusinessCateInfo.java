package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The shop categories, two levels deep: each first-level entry holds its second-level entries in
 * list.
 */
public class BusinessCateInfo implements Serializable {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {

        private String id;
        private String title;
        private List<ListEntity> list;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<ListEntity> getList() {
            return list;
        }
    }
}
