package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.ShareModel;
import com.drasalin.dyt.notify.Event;

/**
 * Sent by a page with what it offers to share.
 */
public class ShareInfoEvent extends Event {
    public ShareModel shareModel;
}
