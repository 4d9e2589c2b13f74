/*
 * Plays one video described by a VideoPlayModel carried in the launching Intent. createIntent
 * stores the model under EXTRA_VIDEO_MODEL, and onCreate reads it back before wiring up the
 * JjVideoView player. The player gets a media controller, a loading overlay and a buffering
 * overlay, then the video type, URL and title. Player callbacks update these views: the open-start
 * message goes into the loading text, and a successful open shows the controller and hides the
 * loading overlay. While the buffering overlay is visible, each buffering update writes the buffer
 * percentage into it. onDestroy hands teardown to the player.
 */
package com.drasalin.dyt.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.video.venvy.param.JjVideoRelativeLayout;
import cn.com.video.venvy.param.JjVideoView;
import cn.com.video.venvy.param.OnJjBufferCompleteListener;
import cn.com.video.venvy.param.OnJjBufferStartListener;
import cn.com.video.venvy.param.OnJjBufferingUpdateListener;
import cn.com.video.venvy.param.OnJjOpenStartListener;
import cn.com.video.venvy.param.OnJjOpenSuccessListener;
import cn.com.video.venvy.param.OnJjOutsideLinkClickListener;
import cn.com.video.venvy.param.VideoJjMediaContoller;

import com.drasalin.dyt.R;
import com.drasalin.dyt.activity.BaseActivity;
import com.drasalin.dyt.util.JsonUtil;
import com.drasalin.dyt.video.domain.VideoPlayModel;

public class VideoPlayActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        hideTitleBar();
        setContentView(R.layout.activity_video_play);
        // The model must be present. Without it, videoModel is null and the later getVideotype
        // call throws.
        videoModel = (VideoPlayModel) getIntent().getSerializableExtra(EXTRA_VIDEO_MODEL);

        // 视频播放器
        videoView = (JjVideoView) findViewById(R.id.video);
        progressLayout = findViewById(R.id.sdk_ijk_progress_bar_layout);
        progressText = (TextView) findViewById(R.id.sdk_ijk_progress_bar_text);
        bufferingView = findViewById(R.id.sdk_load_layout);
        bufferText = (TextView) findViewById(R.id.sdk_sdk_ijk_load_buffer_text);
        mediaController = new VideoJjMediaContoller(this, true);
        videoView.setMediaController(mediaController);
        bufferText.setTextColor(Color.RED);
        videoView.setVideoJjAppKey("YOUR_VIDEO_APP_KEY");
        videoView.setVideoJjPageName(JsonUtil.getPageName());
        videoView.setOnJjOutsideLinkClick(new OnJjOutsideLinkClickListener()
        {
            @Override
            public void onJjOutsideLinkClick(String activityId) {
            }

            @Override
            public void onJjOutsideLinkClose() {
            }
        });
        // The buffering listener below refreshes its text only while this view is visible.
        videoView.setMediaBufferingView(bufferingView);
        videoView.setOnJjOpenStart(new OnJjOpenStartListener()
        {
            @Override
            public void onJjOpenStart(String msg) {
                // The player's message stays in the loading overlay until the open-success
                // callback hides that overlay.
                progressText.setText(msg);
            }
        });

		/*
		 * J加载信息,结束加载动画
		 */
        videoView.setOnJjOpenSuccess(new OnJjOpenSuccessListener()
        {
            @Override
            public void onJjOpenSuccess() {
                // The controller is shown and the loading overlay removed only once the player
                // reports a successful open.
                mediaController.show();
                progressLayout.setVisibility(View.GONE);
            }
        });

        videoView.setOnJjBufferStart(new OnJjBufferStartListener()
        {

            @Override
            public void onJjBufferStartListener(int arg0) {
                Log.e("Video++", "====================缓冲值=====" + arg0);
            }
        });

		/*
		 * 通过getBufferPercentage百分比数去刷新缓冲进度显示
		 */
        videoView.setOnJjBufferingUpdateListener(new OnJjBufferingUpdateListener()
        {

            @Override
            public void onJjBufferingUpdate(int arg1) {
                // The displayed value comes from getBufferPercentage, not from the callback
                // argument, which is only logged. For example, a percentage of 45 is shown as
                // "45%".
                if (bufferingView.getVisibility() == View.VISIBLE) {
                    int arg0 = videoView.getBufferPercentage();
                    bufferText.setText(String.valueOf(arg0) + "%");
                    Log.e("Video++", "====================缓冲值2=====" + arg1);
                }
            }
        });

        videoView.setOnJjBufferComplete(new OnJjBufferCompleteListener()
        {

            @Override
            public void onJjBufferCompleteListener(int arg0) {
            }
        });

        // 视频类型 1 传给播放器时改为 3
        int videoType = Integer.parseInt(videoModel.getVideotype());
        // parseInt throws NumberFormatException on a null or non-numeric type. Only 1 is remapped:
        // "1" becomes 3, and "2" is passed on as 2.
        if (videoType == 1) {
            videoType = 3;
        }

        videoView.setVideoJjType(videoType);
        videoView.setResourceVideo(videoModel.getUrl());
        videoView.setVideoJjTitle(videoModel.getTitle());

        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root);
        JjVideoRelativeLayout jjlayout = (JjVideoRelativeLayout) findViewById(R.id.jjlayout);
        jjlayout.setJjToFront(rootView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is still null if onCreate stopped before the player view was looked up.
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    /**
     * The model is stored as a Serializable extra under the same key that onCreate reads.
     */
    public static Intent createIntent(Context context, VideoPlayModel videoModel) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(EXTRA_VIDEO_MODEL, videoModel);
        return intent;
    }

    private VideoPlayModel videoModel;
    private VideoJjMediaContoller mediaController;// 视频播放控制条
    private TextView progressText;
    private TextView bufferText;
    private View progressLayout;
    private View bufferingView;
    private JjVideoView videoView;

    private static final String EXTRA_VIDEO_MODEL = "extra_video_model";
}
