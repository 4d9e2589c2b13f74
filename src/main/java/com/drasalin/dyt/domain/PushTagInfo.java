/*
 * Serializable bean with alia and tags Strings, each behind a getter and setter.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

public class PushTagInfo implements Serializable {
    private String alia;

    public String getAlia() {
        return alia;
    }

    public void setAlia(String alia) {
        this.alia = alia;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Declared after the accessors that use it; tags is one String, not a set.
     */
    private String tags;
}
