package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.TagDetail;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of photos of one tag.
 */
public class TagDetailEvent extends Event {
    public ServerCode code;
    public String message;
    public TagDetail result;
    public boolean hasMore;
}
