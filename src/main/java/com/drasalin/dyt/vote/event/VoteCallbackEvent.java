package com.drasalin.dyt.vote.event;

import com.drasalin.dyt.notify.Event;

/**
 * Sent by a vote page that wants the vote parameters; callbackName is where to answer.
 */
public class VoteCallbackEvent extends Event {
    public String callbackName;
}
