/*
 * Serializable wrapper around one list of CityVideoCateItemModel entries.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

public class CityVideoCateInfo implements Serializable {
   public List<CityVideoCateItemModel> list;
}
