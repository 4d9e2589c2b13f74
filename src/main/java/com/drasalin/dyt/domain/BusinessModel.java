/*
 * Serializable holder of an int id and a String name.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

public class BusinessModel implements Serializable {
    public int id;
    public String name;
}
