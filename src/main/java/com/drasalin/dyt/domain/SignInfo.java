/*
 * Serializable holder of a point String, an int num and a msg String.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

public class SignInfo implements Serializable{
    public String point;
    public int num;
    public String msg;
}
