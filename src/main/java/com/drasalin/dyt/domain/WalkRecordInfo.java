/*
 * Serializable holder of a total String and a list of WalkRecordModel entries.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

public class WalkRecordInfo implements Serializable {
    public String total;
    public List<WalkRecordModel> list;
}
