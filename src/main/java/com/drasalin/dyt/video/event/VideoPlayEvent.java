package com.drasalin.dyt.video.event;

import com.drasalin.dyt.notify.Event;
import com.drasalin.dyt.video.domain.VideoPlayModel;

/**
 * Asks for a video to be played.
 */
public class VideoPlayEvent extends Event {
    public VideoPlayModel model;
}
