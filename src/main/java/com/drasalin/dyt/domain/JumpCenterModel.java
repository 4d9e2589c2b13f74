package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * An item that leads somewhere in the app: its types names the screen, attr and url what it shows.
 */
public class JumpCenterModel implements Serializable {

    private String attr;
    private String id;
    private String img;
    private String title;
    private String types;
    private String url;

    public JumpCenterModel(String attr, String id, String img, String title, String types, String url) {
        this.attr = attr;
        this.id = id;
        this.img = img;
        this.title = title;
        this.types = types;
        this.url = url;
    }

    public String getAttr() {
        return attr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getTypes() {
        return types;
    }

    public String getUrl() {
        return url;
    }
}
