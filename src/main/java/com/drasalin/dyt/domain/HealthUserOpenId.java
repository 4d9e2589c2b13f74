/*
 * Serializable holder with a single public openid String field.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

/**
 * 拿到openid。
 */

public class HealthUserOpenId implements Serializable{
    public String openid;
}
