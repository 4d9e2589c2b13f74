// Stand-in for the venvy video player SDK (a video player with its own service; not served). Plays
// the video's URL with the framework's VideoView; the service's settings (app key, page name,
// type, title) and outside links have no effect here.
package cn.com.video.venvy.param;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * setResourceVideo(url) reports the opening and starts loading; once prepared, playing starts and
 * onJjOpenSuccess is called. While the player waits for data the buffering view is shown and the
 * buffer listeners are told.
 */
public class JjVideoView extends FrameLayout {

    private final VideoView videoView;
    private View bufferingView;
    private OnJjOpenStartListener openStartListener;
    private OnJjOpenSuccessListener openSuccessListener;
    private OnJjBufferStartListener bufferStartListener;
    private OnJjBufferingUpdateListener bufferingUpdateListener;
    private OnJjBufferCompleteListener bufferCompleteListener;

    public JjVideoView(Context context) {
        this(context, null);
    }

    public JjVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer player, int percent) {
                        if (bufferingUpdateListener != null) {
                            bufferingUpdateListener.onJjBufferingUpdate(percent);
                        }
                    }
                });
                if (openSuccessListener != null) {
                    openSuccessListener.onJjOpenSuccess();
                }
                videoView.start();
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setBufferingViewVisible(true);
                    if (bufferStartListener != null) {
                        bufferStartListener.onJjBufferStartListener(videoView.getBufferPercentage());
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setBufferingViewVisible(false);
                    if (bufferCompleteListener != null) {
                        bufferCompleteListener.onJjBufferCompleteListener(videoView.getBufferPercentage());
                    }
                }
                return false;
            }
        });
    }

    private void setBufferingViewVisible(boolean visible) {
        if (bufferingView != null) {
            bufferingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMediaController(VideoJjMediaContoller controller) {
        videoView.setMediaController(controller);
    }

    public void setVideoJjAppKey(String appKey) {
    }

    public void setVideoJjPageName(String pageName) {
    }

    public void setVideoJjType(int type) {
    }

    public void setVideoJjTitle(String title) {
    }

    public void setOnJjOutsideLinkClick(OnJjOutsideLinkClickListener listener) {
    }

    public void setMediaBufferingView(View view) {
        bufferingView = view;
    }

    public void setOnJjOpenStart(OnJjOpenStartListener listener) {
        openStartListener = listener;
    }

    public void setOnJjOpenSuccess(OnJjOpenSuccessListener listener) {
        openSuccessListener = listener;
    }

    public void setOnJjBufferStart(OnJjBufferStartListener listener) {
        bufferStartListener = listener;
    }

    public void setOnJjBufferingUpdateListener(OnJjBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnJjBufferComplete(OnJjBufferCompleteListener listener) {
        bufferCompleteListener = listener;
    }

    /** Opens the video at url. */
    public void setResourceVideo(String url) {
        if (openStartListener != null) {
            openStartListener.onJjOpenStart("正在打开视频...");
        }
        videoView.setVideoURI(Uri.parse(url));
    }

    public int getBufferPercentage() {
        return videoView.getBufferPercentage();
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }
}
