/*
 * Carries the status, message, a cache flag and the page of photos; the flag is named isCache
 * here, not fromCache.
 */
package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.StreetMatePhotoModel;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

import java.util.ArrayList;

/**
 * Result of loading a page of photos.
 */
public class PhotoListEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean isCache;
    public ArrayList<StreetMatePhotoModel> list;
}
