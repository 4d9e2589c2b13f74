/*
 * Serializable bean for one city video entry, holding nine String fields behind plain getters and
 * setters with no validation or conversion.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

public class CityVideoDetailModel implements Serializable {
    private String id;
    private String name;
    private String carmearid;
    private String rtsp;
    private String content;
    private String manger;
    private String pass;
    /**
     * hits is a String, so any counting or sorting by it has to parse it first.
     */
    private String hits;
    /**
     * imgs is a single String, not a list.
     */
    private String imgs;

    public String getId() {
        return id;
    }

    /**
     * Each setter stores the reference as given, null included, and each getter returns it
     * unchanged.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCarmearid() {
        return carmearid;
    }

    public void setCarmearid(String carmearid) {
        this.carmearid = carmearid;
    }

    public String getRtsp() {
        return rtsp;
    }

    public void setRtsp(String rtsp) {
        this.rtsp = rtsp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getManger() {
        return manger;
    }

    public void setManger(String manger) {
        this.manger = manger;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
