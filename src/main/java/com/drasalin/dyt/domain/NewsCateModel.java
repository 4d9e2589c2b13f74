package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * A news channel: its title and the code (des) its news are asked for with.
 */
public class NewsCateModel implements Serializable {

    private String title;
    private String des;

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }
}
