/*
 * Carries one load result to its listeners. data is set only when the reply succeeds, and
 * fromCache marks a reply served from the stored copy.
 */
package com.drasalin.dyt.convenience.event;

import com.drasalin.dyt.convenience.domain.ConvenienceModel;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

import java.util.ArrayList;

/**
 * Result of loading the convenience service sections.
 */
public class ConvenienceListEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public ArrayList<ConvenienceModel.ListBean> data;
}
