// Stand-in for the venvy video player SDK (a video player with its own service; not served).
// Told how much of the video is buffered.
package cn.com.video.venvy.param;

public interface OnJjBufferingUpdateListener {

    void onJjBufferingUpdate(int percent);
}
