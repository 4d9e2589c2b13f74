// Stand-in for the venvy video player SDK (a video player with its own service; not served).
// Told of taps on the service's outside links, which never show here.
package cn.com.video.venvy.param;

public interface OnJjOutsideLinkClickListener {

    void onJjOutsideLinkClick(String activityId);

    void onJjOutsideLinkClose();
}
