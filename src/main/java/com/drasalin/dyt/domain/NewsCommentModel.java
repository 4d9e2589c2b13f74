/*
 * Holds one comment's author nick and avatar, its time, its text and its image URLs, all read
 * through getters.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment, with the URLs of its images.
 */
public class NewsCommentModel implements Serializable {

    private String id;
    private String nick;
    private String userimg;
    private String times;
    private String content;
    /**
     * Declared as the concrete ArrayList rather than List, so callers receive that type; it holds
     * one URL per image.
     */
    private ArrayList<String> imgs;

    public String getNick() {
        return nick;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getTimes() {
        return times;
    }

    public String getContent() {
        return content;
    }
}
