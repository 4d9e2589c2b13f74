/*
 * Serializable holder of an id and a title, both kept as Strings.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;

public class AreaModel implements Serializable {
    public String id;
    public String title;
}
