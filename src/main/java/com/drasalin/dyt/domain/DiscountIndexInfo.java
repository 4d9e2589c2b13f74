/*
 * Holds one page of offer merchants, read through getList, and the banner entries in lbs, a public
 * field that is read directly.
 */
package com.drasalin.dyt.domain;

import com.drasalin.dyt.domain.JumpCenterModel;

import java.io.Serializable;
import java.util.List;

/**
 * A page of merchants with offers, and the banner above them.
 */
public class DiscountIndexInfo implements Serializable {

    /**
     * Banner entries reuse JumpCenterModel rather than a type of their own.
     */
    public List<JumpCenterModel> lbs;
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {

        private String id;
        private String name;
        private String logo;
        private String operate;
        /**
         * hits and vip are text, so a reader compares or parses them itself.
         */
        private String hits;
        private String vip;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getOperate() {
            return operate;
        }

        public String getHits() {
            return hits;
        }

        public String getVip() {
            return vip;
        }
    }
}
