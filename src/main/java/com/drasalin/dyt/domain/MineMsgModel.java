/*
 * Serializable holder of four counts, each kept as a String rather than a number.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

public class MineMsgModel implements Serializable {
    public String mes_count;
    public String broke_count;
    public String activity_count;
    public String micro_count;
}
