/*
 * Holds a news item's photo gallery: a title, a share target and an ordered list of ListEntity
 * entries, each pairing an image URL with its caption.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The photos of a news item, each with its caption, and what to share.
 */
public class NewsPhotoDetailModel implements Serializable {

    private String title;
    private ShareModel share;
    private List<ListEntity> list;

    public String getTitle() {
        return title;
    }

    public ShareModel getShare() {
        return share;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it alter this object.
     */
    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity implements Serializable {

        private String img;
        private String content;

        public String getImg() {
            return img;
        }

        public String getContent() {
            return content;
        }
    }
}
