package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.AreaModel;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

import java.util.ArrayList;

/**
 * Result of loading the area list; areaList and areas carry the same list.
 */
public class AreaListEvent extends Event {
    public ServerCode code;
    public ArrayList<AreaModel> areaList;
    public ArrayList<AreaModel> areas;
}
