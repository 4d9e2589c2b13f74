/*
 * Detail and live-view screen for one camera. onCreate initializes the video SDK, reads the camera
 * id and name from the intent, builds the detail, favorite and log URLs from stored user data, and
 * starts PlayInfoTask with the detail URL. The play button swaps the poster for the surface and
 * runs PlayStartThread, which reads the rtsp, manger and pass entries of liveParams. LiveControl
 * reports progress through onLiveStatus, which posts to PlayMessageHandler for toasts and
 * playResult, and onDestroy sends PlayLogTask with the time spent and that result.
 */
package com.drasalin.dyt.eservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.ImageLoaderHelper;
import com.hik.mcrsdk.MCRSDK;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SDygaPlay extends Activity implements SurfaceHolder.Callback, View.OnClickListener, LiveCallBack {

  ImageButton favButton;
  ImageButton playButton;
  ImageButton backButton;
  SurfaceView surfaceView;
  ImageView posterImage;
  ImageView coverImage;
  TextView titleText;
  TextView statusText;
  TextView addressText;
  TextView phoneText;
  TextView scoreText;
  public ImageLoader imageLoader;
  DisplayImageOptions imageOptions;
  RelativeLayout rootLayout;

  LiveControl liveControl;
  String favAction = "";
  String favUrl = "";
  String logUrl = "";
  long startTime = 0;
  long endTime = 0;
  String playResult = "0"; // 播放结果：0=未播放，1=播放成功，2=RTSP链接失败

  /**
   * The getters below read the rtsp, manger and pass keys for PlayStartThread; a missing key
   * yields null.
   */
  HashMap liveParams = new HashMap();
  HashMap cameraInfo = new HashMap();

  /**
   * Only FavoriteTask changes this, from the server's answer, and toggleFavorite reads it to
   * choose the op.
   */
  boolean isFavorite = false;

  /**
   * This handler is created during construction on the main thread, so its messages are handled
   * there whichever thread posts them.
   */
  private Handler messageHandler = new PlayMessageHandler(this);

  final String getRtspUrl() {
    return (String) liveParams.get("rtsp");
  }

  final String getManagerAddress() {
    return (String) liveParams.get("manger");
  }

  final String getPassword() {
    return (String) liveParams.get("pass");
  }

  private void initViews() {
    favButton = (ImageButton) this.findViewById(R.id.dyga_play_fav_button);
    playButton = (ImageButton) this.findViewById(R.id.dyga_play_play_button);
    backButton = (ImageButton) this.findViewById(R.id.dyga_play_back_button);
    posterImage = (ImageView) this.findViewById(R.id.dyga_play_poster_image);
    coverImage = (ImageView) this.findViewById(R.id.dyga_play_cover_image);
    titleText = (TextView) this.findViewById(R.id.dyga_play_title_text);
    statusText = (TextView) this.findViewById(R.id.dyga_play_status_text);
    addressText = (TextView) this.findViewById(R.id.dyga_play_address_text);
    phoneText = (TextView) this.findViewById(R.id.dyga_play_phone_text);
    scoreText = (TextView) this.findViewById(R.id.dyga_play_score_text);
    surfaceView = (SurfaceView) this.findViewById(R.id.dyga_play_surfaceview);
    rootLayout = (RelativeLayout) this.findViewById(R.id.dyga_play_root_layout);

    if ("0".equals(AppConstants.userInfo.getStatus())) {
      statusText.setVisibility(View.VISIBLE);
    } else {
      statusText.setVisibility(View.GONE);
    }

    playButton.setOnClickListener(this);
    backButton.setOnClickListener(this);
  }

  private void toggleFavorite() {
    // While isFavorite is false the request is favUrl plus "&op=fav". The local flag is left alone
    // until FavoriteTask applies the server's state.
    if (isFavorite) {
      favAction = "dis_fav";
    } else {
      favAction = "fav";
    }
    String requestUrl = favUrl + "&op=" + favAction;
    FavoriteTask favoriteTask = new FavoriteTask(this);
    favoriteTask.execute(requestUrl);
  }

  private void postResult(int result) {
    if (messageHandler != null) {
      // Message.obtain takes a message from the shared pool. The code travels in arg1, which
      // PlayMessageHandler switches on.
      Message msg = Message.obtain();
      msg.arg1 = result;
      messageHandler.sendMessage(msg);
    }
  }

  private void startPlay() {
    PlayStartThread thread = new PlayStartThread(this);
    thread.start();
  }

  private void stopLive() {
    if (liveControl != null) {
      liveControl.stop();
    }
  }

  @Override
  protected void onPause() {
    // Playback stops and the poster and play button return, so coming back to the screen needs
    // another press of play.
    stopLive();
    posterImage.setVisibility(View.VISIBLE);
    coverImage.setVisibility(View.VISIBLE);
    surfaceView.setVisibility(View.GONE);
    playButton.setVisibility(View.VISIBLE);
    MobclickAgent.onPause(this);
    MobclickAgent.onPageEnd(this.getClass().getName());
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    MobclickAgent.onPageStart(this.getClass().getName());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.s_dyga_play);

    // The SDK and RTSP library are initialized before LiveControl is created or any playback
    // thread starts.
    MCRSDK.init();
    // 初始化RTSP库
    RtspClient.initLib();
    MCRSDK.setPrint(1, null);

    this.initViews();

    DytUtils oUtils = new DytUtils();
    String userLat = oUtils.getPref(this, "userLat");
    String userLng = oUtils.getPref(this, "userLng");
    String uid = oUtils.getPref(this, "userID");
    String acctoken = oUtils.getPref(this, "userAcctoken");

    Intent intent = this.getIntent();
    String sid = intent.getStringExtra("id");
    String cname = intent.getStringExtra("name");

    titleText.setText(cname);

    // Each URL carries the camera id and user id; only the detail and favorite URLs carry the
    // access token.
    String detailUrl = "http://api.portal.example/plv/detail.php" + "?uid=" + uid + "&acctoken=" + acctoken + "&lng=" + userLng + "&lat=" + userLat + "&id=" + sid;
    favUrl = "http://api.portal.example/plv/fav.php" + "?uid=" + uid + "&acctoken=" + acctoken + "&id=" + sid;
    logUrl = "http://api.portal.example/plv/log.php" + "?uid=" + uid + "&sid=" + sid + "&lng=" + userLng + "&lat=" + userLat;

    PlayInfoTask infoTask = new PlayInfoTask(this);
    infoTask.execute(detailUrl);

    this.liveControl = new LiveControl();
    this.liveControl.setLiveCallBack(this);

    this.imageLoader = ImageLoaderHelper.init(this);
    this.imageOptions = ImageLoaderHelper.createDisplayOptions(R.drawable.public_manage_default_image,
        R.drawable.public_manage_default_image, R.drawable.public_manage_default_image);

    favButton.setOnClickListener(this);

    // startTime is taken when the screen is created, so the logged duration covers time on the
    // screen rather than time spent playing.
    startTime = System.currentTimeMillis();
  }

  @Override
  protected void onDestroy() {
    // endTime must be set before PlayLogTask runs, since its background step reads both times from
    // this activity.
    endTime = System.currentTimeMillis();

    PlayLogTask logTask = new PlayLogTask(this);
    logTask.execute();

    stopLive();
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dyga_play_back_button: {
        this.finish();
        break;
      }
      case R.id.dyga_play_play_button: {
        // The view swap happens here on the UI thread, while the live control is started on
        // PlayStartThread.
        posterImage.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        startPlay();
        break;
      }
      case R.id.dyga_play_fav_button: {
        this.toggleFavorite();
        break;
      }
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {}

  @Override
  public void surfaceCreated(SurfaceHolder arg0) {}

  /**
   * Playback is stopped when the drawing surface goes away, since startLive renders onto it.
   */
  @Override
  public void surfaceDestroyed(SurfaceHolder arg0) {
    if (liveControl != null) {
      liveControl.stop();
    }
  }

  @Override
  public void onLiveStatus(int nResult) {
    this.postResult(nResult);
  }

}
