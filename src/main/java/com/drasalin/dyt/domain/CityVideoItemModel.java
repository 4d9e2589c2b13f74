/*
 * Stores a camera category's id, its display name in classname and its picture address. sort is
 * the only numeric field.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * A camera category.
 */
public class CityVideoItemModel implements Serializable {

    private String id;
    private int sort;
    private String classname;
    private String pic;

    public String getId() {
        return id;
    }

    public String getClassname() {
        return classname;
    }

    public String getPic() {
        return pic;
    }
}
