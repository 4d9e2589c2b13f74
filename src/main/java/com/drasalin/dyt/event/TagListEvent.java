/*
 * Carries the status code, the message and the loaded tags, with the payload field named result.
 */
package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.TagList;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading the tags.
 */
public class TagListEvent extends Event {
    public ServerCode code;
    public String message;
    public TagList result;
}
