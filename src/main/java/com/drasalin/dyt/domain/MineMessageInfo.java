/*
 * Serializable wrapper around one list of MessageModel entries.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.List;

public class MineMessageInfo implements Serializable {
    public List<MessageModel> list;
}
