/*
 * Serializable holder of JumpCenterModel entries in lbs and ActivityModel entries in list.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

public class ActivityInfo implements Serializable {
    public List<JumpCenterModel> lbs;
    public List<ActivityModel> list;
}
