package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * A camera in a category list.
 */
public class CityVideoCateItemModel implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
