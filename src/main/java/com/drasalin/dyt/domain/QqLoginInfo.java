/*
 * Holds a QQ profile: openid, access token, nickname, gender and avatar URL, read through getters
 * whose underscored names follow the field names.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * The QQ user's profile, as the QQ sign-in hands it over.
 */
public class QqLoginInfo implements Serializable {

    private String openid;
    /**
     * The underscored name stands as is, and its getter follows it as getAccess_token.
     */
    private String access_token;
    private String nickname;
    private String gender;
    private String figureurl_qq_2;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }
}
