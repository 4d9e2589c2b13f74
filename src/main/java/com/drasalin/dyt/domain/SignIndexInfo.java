/*
 * Serializable holder of an int sign, Strings point, islogin and pointurl, and two lists.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

public class SignIndexInfo implements Serializable{
    public int sign;
    public String point;
    public List<ScoreCommodityModel> list;
    /**
     * islogin is a String, not a boolean.
     */
    public String islogin;
    public List<JumpCenterModel> banner;

    public String pointurl;
}
