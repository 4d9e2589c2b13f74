package com.drasalin.dyt.h;

/**
 * Told of the player's status codes (10000 and up, see CityVideoPlayActivity). Calls may come
 * from any thread.
 */
public interface PlayerCallback {

    void onPlayerStatus(int error);
}
