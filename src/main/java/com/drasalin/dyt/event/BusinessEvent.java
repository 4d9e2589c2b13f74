package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.BusinessModel;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

import java.util.ArrayList;

/**
 * Result of loading a page of the user's own shops.
 */
public class BusinessEvent extends Event {
    public ServerCode code;
    public String message;
    public ArrayList<BusinessModel> list;
}
