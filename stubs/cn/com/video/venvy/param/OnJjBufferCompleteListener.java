// Stand-in for the venvy video player SDK (a video player with its own service; not served).
// Told that buffering is done and playing goes on.
package cn.com.video.venvy.param;

public interface OnJjBufferCompleteListener {

    void onJjBufferCompleteListener(int percent);
}
