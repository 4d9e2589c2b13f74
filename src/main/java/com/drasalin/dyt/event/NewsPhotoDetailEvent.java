package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.NewsPhotoDetailModel;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading the photos of a news item.
 */
public class NewsPhotoDetailEvent extends Event {
    public ServerCode code;
    public String message;
    public NewsPhotoDetailModel model;
}
