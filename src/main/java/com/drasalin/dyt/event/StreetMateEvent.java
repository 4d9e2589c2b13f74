package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.ShowAllPhoto;
import com.drasalin.dyt.domain.StreetMateInfo;
import com.drasalin.dyt.domain.StreetMatePhotoModel;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

import java.util.ArrayList;

/**
 * Result of loading a page of photos: of the wall or a topic (info), or of one user (user, photos,
 * count).
 */
public class StreetMateEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public boolean hasMore;
    public StreetMateInfo info;
    public ShowAllPhoto.User user;
    public ArrayList<StreetMatePhotoModel> photos;
    public int count;
}
