package com.drasalin.dyt.vote.event;

import com.drasalin.dyt.notify.Event;
import com.drasalin.dyt.vote.domain.VodeModel;

/**
 * Asks for a vote page to be opened.
 */
public class VoteEvent extends Event {
    public VodeModel model;
}
