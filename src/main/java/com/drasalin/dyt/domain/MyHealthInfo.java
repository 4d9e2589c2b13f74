/*
 * Holds one user's step summary: avatar, nickname, days and points as ints, and total kilometres
 * as text, all read through getters.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * One user's step statistics.
 */
public class MyHealthInfo implements Serializable {

    private String userimg;
    private String nick;
    private int days;
    /**
     * Unlike days and points this is a String, so it needs parsing before any arithmetic.
     */
    private String totalkm;
    private int points;

    public String getUserimg() {
        return userimg;
    }

    public String getNick() {
        return nick;
    }

    public int getDays() {
        return days;
    }

    public String getTotalkm() {
        return totalkm;
    }

    public int getPoints() {
        return points;
    }
}
