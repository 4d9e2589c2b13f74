package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * The logged-in user's profile. reg_time is in seconds; point is a number kept as text; sign is 1
 * once the user has signed in today; interest is a JSON list of {id, name} kept as text.
 */
public class UserInfo implements Serializable {

    private String uid;
    private String uidm;
    private String acctoken;
    private String mobile;
    private String nick;
    private String userimg;
    private String sex;
    private String address;
    private String area;
    private String area_name;
    private int reg_time;
    private String interest;
    private String point;
    private int sign;
    private int manage;
    private int mes_count;
    private String broke_count;
    private int micro_count;
    private String activity_count;

    public String getUid() {
        return uid;
    }

    public String getUidm() {
        return uidm;
    }

    public String getAcctoken() {
        return acctoken;
    }

    public void setAcctoken(String acctoken) {
        this.acctoken = acctoken;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNick() {
        return nick;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getArea_name() {
        return area_name;
    }

    public int getReg_time() {
        return reg_time;
    }

    public String getInterest() {
        return interest;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    /** Above 0 for a user who manages shops. */
    public int getManage() {
        return manage;
    }

    public boolean hasSign() {
        return sign == 1;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public int getMes_count() {
        return mes_count;
    }

    public String getBroke_count() {
        return broke_count;
    }

    public int getMicro_count() {
        return micro_count;
    }
}
