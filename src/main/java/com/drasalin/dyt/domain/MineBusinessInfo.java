/*
 * Serializable wrapper around an ArrayList of BusinessModel entries.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MineBusinessInfo implements Serializable {
    public ArrayList<BusinessModel> list;
}
