package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * A message to the user; types, attr and url say where a tap leads.
 */
public class MessageModel implements Serializable {

    private String id;
    private String content;
    private String times;
    private String url;
    private String types;
    private String attr;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTypes() {
        return types;
    }

    public String getAttr() {
        return attr;
    }

    public String getContent() {
        return content;
    }

    public String getTimes() {
        return times;
    }
}
