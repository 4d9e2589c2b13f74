package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.MineScoreInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of the user's point history.
 */
public class ScoreEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public MineScoreInfo data;
}
