/*
 * Serializable holder for a single public acctoken String field.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

public class AccToken implements Serializable {
    public String acctoken;
}
