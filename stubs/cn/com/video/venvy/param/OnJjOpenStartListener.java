// Stand-in for the venvy video player SDK (a video player with its own service; not served).
// Told that a video starts to open, with a text to show.
package cn.com.video.venvy.param;

public interface OnJjOpenStartListener {

    void onJjOpenStart(String msg);
}
