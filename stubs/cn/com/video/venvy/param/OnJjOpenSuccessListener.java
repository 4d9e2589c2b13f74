// Stand-in for the venvy video player SDK (a video player with its own service; not served).
// Told that a video is open and starts to play.
package cn.com.video.venvy.param;

public interface OnJjOpenSuccessListener {

    void onJjOpenSuccess();
}
