/*
 * Serializable bean nested three levels deep. It holds a point and a UserEntity; the UserEntity
 * holds isexc, its own point and an ExcmsgEntity with two message Strings. All access goes through
 * plain getters and setters.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

public class StepExchangePointInfo implements Serializable {

    private String point;
    private UserEntity user;

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    /**
     * UserEntity's point is a separate field from the outer point, and nothing here keeps the two
     * in sync.
     */
    public static class UserEntity implements Serializable {

        /**
         * Plain int; no constants here name its values, and no method derives a flag from it.
         */
        private int isexc;
        /**
         * Getters return null for any unset nested object, so reading excmsg through getUser needs
         * a null check at each level.
         */
        private ExcmsgEntity excmsg;
        private String point;

        public int getIsexc() {
            return isexc;
        }

        public void setIsexc(int isexc) {
            this.isexc = isexc;
        }

        public ExcmsgEntity getExcmsg() {
            return excmsg;
        }

        public void setExcmsg(ExcmsgEntity excmsg) {
            this.excmsg = excmsg;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public static class ExcmsgEntity implements Serializable{

            private String msga;
            private String msgb;

            public String getMsga() {
                return msga;
            }

            public void setMsga(String msga) {
                this.msga = msga;
            }

            public String getMsgb() {
                return msgb;
            }

            public void setMsgb(String msgb) {
                this.msgb = msgb;
            }
        }
    }
}
