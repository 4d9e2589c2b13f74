package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * An interest the user can pick; selected is kept on this side only.
 */
public class InterestModel implements Serializable {

    private String id;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
