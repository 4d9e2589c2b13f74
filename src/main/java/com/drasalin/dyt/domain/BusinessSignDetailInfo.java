/*
 * Groups the check-in's QR data in erwm, the total in count and one page of check-ins in list. The
 * total is a string and has to be parsed before any arithmetic.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A merchant check-in: its QR code and state ("1" open), the number of people checked in and a page
 * of them.
 */
public class BusinessSignDetailInfo implements Serializable {

    private ErwmEntity erwm;
    /**
     * count is the total number of people checked in. list holds only one page, so the two can
     * differ.
     */
    private String count;
    private List<ListEntity> list;

    public ErwmEntity getErwm() {
        return erwm;
    }

    public String getCount() {
        return count;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public static class ErwmEntity implements Serializable {

        private String erwm;
        private String state;

        public String getErwm() {
            return erwm;
        }

        public String getState() {
            return state;
        }

        /**
         * state is the only value that can change after the object is filled, so a screen can
         * update it in place without new data.
         */
        public void setState(String state) {
            this.state = state;
        }
    }

    public static class ListEntity implements Serializable {

        private String nick;
        private String userimg;
        private String times;

        public String getNick() {
            return nick;
        }

        public String getUserimg() {
            return userimg;
        }

        /**
         * times is returned exactly as stored, as text.
         */
        public String getTimes() {
            return times;
        }
    }
}
