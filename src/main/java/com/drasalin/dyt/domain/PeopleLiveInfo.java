/*
 * Serializable holder of two ArrayLists: JumpCenterModel entries in banner and PeopleLiveModel
 * entries in list.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PeopleLiveInfo implements Serializable {
    public ArrayList<JumpCenterModel> banner;
    public ArrayList<PeopleLiveModel> list;
}
