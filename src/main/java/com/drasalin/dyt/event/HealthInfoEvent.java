package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.HealthIndexInfo;
import com.drasalin.dyt.notify.Event;

/**
 * Result of uploading today's steps: the ranking and news.
 */
public class HealthInfoEvent extends Event {
    public boolean fromCache;
    public HealthIndexInfo healthInfo;
}
