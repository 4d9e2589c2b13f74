/*
 * Holds one points gift: id, image, title, link, cost in points, stock, price, state and message,
 * each a string read through a getter.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * A gift that points buy; state and msg tell how an exchanged one stands.
 */
public class ScoreCommodityModel implements Serializable {

    private String id;
    private String img;
    private String width;
    private String height;
    private String title;
    private String url;
    /**
     * point, stock and price are all text, so checking whether the user can afford the gift or
     * whether any stock is left means parsing each first, for example point "300" against a
     * balance of "250".
     */
    private String point;
    private String stock;
    private String price;
    private String ext;
    private String state;
    private String msg;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getState() {
        return state;
    }

    public String getPoint() {
        return point;
    }

    public String getStock() {
        return stock;
    }

    public String getPrice() {
        return price;
    }

    public String getMsg() {
        return msg;
    }
}
