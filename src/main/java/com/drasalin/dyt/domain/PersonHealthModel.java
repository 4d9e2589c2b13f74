/*
 * Holds one ranking row: user id, an int num, nickname, step count as text and avatar URL, each
 * read only through a getter.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * A row of the step ranking.
 */
public class PersonHealthModel implements Serializable {

    private String uid;
    private int num;
    private String nick;
    /**
     * A String, so ordering rows by steps needs parsing first; num is already an int.
     */
    private String steps;
    private String userimg;

    public String getUid() {
        return uid;
    }

    public int getNum() {
        return num;
    }

    public String getNick() {
        return nick;
    }

    public String getSteps() {
        return steps;
    }

    public String getUserimg() {
        return userimg;
    }
}
