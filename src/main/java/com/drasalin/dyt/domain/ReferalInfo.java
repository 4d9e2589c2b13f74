/*
 * Serializable holder of three channel Strings and a nested ChannelUser carrying nick and mobile.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

public class ReferalInfo implements Serializable {
    public String channel_code;
    public String channel_count;
    public String channel_sign;
    public ChannelUser channel_user;

    /**
     * Plain public fields with no accessors; each stays null until assigned.
     */
    public static class ChannelUser {
        public String nick;
        public String mobile;
    }
}
