package com.drasalin.dyt.pay.event;

import com.drasalin.dyt.notify.Event;

/**
 * Result of a WeChat payment; errCode 0 means paid.
 */
public class WxPayResultEvent extends Event {
    public int errCode;
}
