/*
 * Serializable bean for one tag: its name, an image URL String, a maxpage int and a list of
 * StreetMatePhotoModel, all behind plain accessors.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

public class TagDetail implements Serializable {
    private String tagname;
    private String imgUrl;
    /**
     * Stored as given; nothing here checks maxpage against the list size.
     */
    private int maxpage;
    private List<StreetMatePhotoModel> list;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public int getMaxpage() {
        return maxpage;
    }

    public void setMaxpage(int maxpage) {
        this.maxpage = maxpage;
    }

    public List<StreetMatePhotoModel> getList() {
        return list;
    }

    /**
     * Stores the list reference itself, so later changes to that list show through getList.
     */
    public void setList(List<StreetMatePhotoModel> list) {
        this.list = list;
    }
}
