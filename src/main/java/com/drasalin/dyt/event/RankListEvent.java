package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.HealthRankingListInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of the step ranking.
 */
public class RankListEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public HealthRankingListInfo rankInfo;
}
