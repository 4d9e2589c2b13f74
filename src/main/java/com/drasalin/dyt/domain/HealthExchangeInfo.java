package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * The steps exchange page: the sponsor's advert, whether the user has exchanged today, and the
 * exchange rule.
 */
public class HealthExchangeInfo implements Serializable {

    private AdEntity ad;
    private UserEntity user;
    private RuleEntity rule;

    public AdEntity getAd() {
        return ad;
    }

    public UserEntity getUser() {
        return user;
    }

    public RuleEntity getRule() {
        return rule;
    }

    public static class AdEntity implements Serializable {

        private String adimg;
        private String icon;
        private String title;

        public String getAdimg() {
            return adimg;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * isexc is 1 once the user has exchanged today; excmsg then holds the messages to show.
     */
    public static class UserEntity implements Serializable {

        private int isexc;
        private ExcmsgEntity excmsg;
        private String point;

        public int getIsexc() {
            return isexc;
        }

        public ExcmsgEntity getExcmsg() {
            return excmsg;
        }

        public static class ExcmsgEntity implements Serializable {

            private String msga;
            private String msgb;

            public String getMsga() {
                return msga;
            }

            public String getMsgb() {
                return msgb;
            }
        }
    }

    /**
     * Points per step (point), the fewest steps that count (limitp), the points left today
     * (surplus) of the day's total.
     */
    public static class RuleEntity implements Serializable {

        private String surplus;
        private String limitp;
        private String point;
        private String total;

        public String getSurplus() {
            return surplus;
        }

        public String getLimitp() {
            return limitp;
        }

        public String getPoint() {
            return point;
        }

        public String getTotal() {
            return total;
        }
    }
}
