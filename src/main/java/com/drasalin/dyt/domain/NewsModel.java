/*
 * Serializable bean for a page of news. It holds the ints times and maxpage, a list of
 * NewsItemModel items and a list of JumpCenterModel entries, each behind a getter and setter.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

public class NewsModel implements Serializable {

    private int times;
    /**
     * Stored as given; nothing here checks maxpage against the list length or a page index.
     */
    private int maxpage;
    private List<NewsItemModel> list;

    private List<JumpCenterModel> lbs;

    public List<JumpCenterModel> getLbs() {
        return lbs;
    }

    public void setLbs(List<JumpCenterModel> lbs) {
        this.lbs = lbs;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getMaxpage() {
        return maxpage;
    }

    public void setMaxpage(int maxpage) {
        this.maxpage = maxpage;
    }

    public List<NewsItemModel> getList() {
        return list;
    }

    public void setList(List<NewsItemModel> list) {
        this.list = list;
    }
}
