/*
 * Serializable wrapper around one list of ShopModel entries.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

public class NearByInfo implements Serializable {
    public List<ShopModel> list;
}
