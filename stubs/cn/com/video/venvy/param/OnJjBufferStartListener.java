// Stand-in for the venvy video player SDK (a video player with its own service; not served).
// Told that playing waits for buffering.
package cn.com.video.venvy.param;

public interface OnJjBufferStartListener {

    void onJjBufferStartListener(int percent);
}
