/*
 * Serializable holder of two Strings, times and steps, rather than numeric types.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

public class WalkRecordModel implements Serializable {
    public String times;
    public String steps;
}
