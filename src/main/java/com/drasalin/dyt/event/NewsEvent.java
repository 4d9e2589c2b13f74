package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.NewsModel;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of news.
 */
public class NewsEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public NewsModel data;
    /** The category (des) the page belongs to. */
    public String des;
}
