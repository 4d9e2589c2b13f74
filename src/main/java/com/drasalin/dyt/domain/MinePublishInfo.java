/*
 * Serializable holder of an int count and a list of PeopleLiveModel entries; nothing here keeps
 * count equal to the list size.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

public class MinePublishInfo implements Serializable {
    public int count;
    public List<PeopleLiveModel> list;
}
