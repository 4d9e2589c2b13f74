package com.drasalin.dyt.event;

import com.drasalin.dyt.notify.Event;

/**
 * Sent by a page that asks the app for something; name and action say what, callbackName where to
 * answer.
 */
public class JsCallEvent extends Event {
    public String name;
    public String callbackName;
    public String action;
}
