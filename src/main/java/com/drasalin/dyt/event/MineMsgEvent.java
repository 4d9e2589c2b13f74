package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.MineMsgModel;
import com.drasalin.dyt.notify.Event;

/**
 * The user's message, photo and report counts.
 */
public class MineMsgEvent extends Event {
    public MineMsgModel model;
}
