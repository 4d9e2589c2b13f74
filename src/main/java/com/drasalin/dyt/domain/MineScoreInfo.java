/*
 * Holds the points total as text, with one page of history rows, each giving a title, a point
 * amount and a time as strings.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The user's points and a page of their point history.
 */
public class MineScoreInfo implements Serializable {

    /**
     * total is a String, so any sum or comparison with it needs parsing first.
     */
    private String total;
    private List<ScoreEntity> list;

    public String getTotal() {
        return total;
    }

    public List<ScoreEntity> getList() {
        return list;
    }

    public static class ScoreEntity implements Serializable {

        private String id;
        private String title;
        private String point;
        private String times;

        public String getTitle() {
            return title;
        }

        public String getPoint() {
            return point;
        }

        public String getTimes() {
            return times;
        }
    }
}
