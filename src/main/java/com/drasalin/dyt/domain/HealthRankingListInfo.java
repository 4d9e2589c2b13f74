/*
 * Serializable wrapper for a list of PersonHealthModel entries. getList returns the stored list
 * itself, or null if it was never set.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

public class HealthRankingListInfo implements Serializable{

    private List<PersonHealthModel> list;

    public List<PersonHealthModel> getList() {
        return list;
    }

    public void setList(List<PersonHealthModel> list) {
        this.list = list;
    }

}
