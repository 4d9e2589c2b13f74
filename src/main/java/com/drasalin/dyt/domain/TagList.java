/*
 * Serializable holder of two ArrayLists of Tag, in the fields hot and all.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class TagList implements Serializable {
    public ArrayList<Tag> hot;
    public ArrayList<Tag> all;
}
