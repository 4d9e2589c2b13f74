/*
 * Holds the server code and message next to the loaded interests, which sit in a mutable ArrayList
 * in a public field.
 */
package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.InterestModel;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

import java.util.ArrayList;

/**
 * Result of loading the interests.
 */
public class InterestListEvent extends Event {
    public ServerCode code;
    public String message;
    public ArrayList<InterestModel> list;
}
