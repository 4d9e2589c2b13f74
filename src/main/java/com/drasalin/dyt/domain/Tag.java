package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * A photo tag; checked is kept on this side only.
 */
public class Tag implements Serializable {

    private int id;
    private String content;
    private int hot;
    private boolean checked;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
