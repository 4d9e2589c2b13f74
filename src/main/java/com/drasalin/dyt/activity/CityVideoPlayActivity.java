/*
 * Loads a camera's detail for the item passed in the intent, shows its thumbnail, name,
 * description and banner, and lets the user start a live RTSP stream on a SurfaceView or toggle a
 * favourite. The detail and favourite requests go through CityVideoDataManager. Their results
 * arrive as VideoDetailEvent and VideoFavoriteEvent on the inner handler, which is registered
 * before any request is sent. Playback is set up on a background thread, and the player reports
 * progress through onPlayerStatus. That status is forwarded to the same handler as a message, so
 * view changes happen in handleMessage. Play is refused until a detail event has set detail,
 * because the stream address and credentials come from it.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.CityVideoDataManager;
import com.drasalin.dyt.domain.BannerModel;
import com.drasalin.dyt.domain.CityVideoCateItemModel;
import com.drasalin.dyt.domain.CityVideoDetailInfo;
import com.drasalin.dyt.domain.CityVideoDetailModel;
import com.drasalin.dyt.event.VideoDetailEvent;
import com.drasalin.dyt.event.VideoFavoriteEvent;
import com.drasalin.dyt.h.PlayerCallback;
import com.drasalin.dyt.h.VideoPlayer;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.log.AppLogger;
import com.drasalin.dyt.config.AppConfig;
import com.drasalin.dyt.util.ImageOptions;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.hik.mcrsdk.MCRSDK;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CityVideoPlayActivity extends BaseActivity implements SurfaceHolder.Callback, PlayerCallback {

    private ImageView videoView;
    private ImageView playButton;
    private ImageView bannerView;
    private TextView nameView;
    private TextView countView;
    private TextView descView;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private SurfaceView surfaceView;
    /**
     * Extra key shared by createIntent and onCreate; both must use it for the item to arrive.
     */
    private static final String CATE_ITEM_KEY = "city_video_cate_item";
    private CityVideoDataManager dataManager = CityVideoDataManager.getInstance();
    /**
     * Item passed in by createIntent; its id keys every detail and favourite request, and onCreate
     * calls getId on it directly, so it must be present in the intent.
     */
    private CityVideoCateItemModel cateItem;
    /**
     * Null until a successful detail event; startPlay reads the RTSP address, user and password
     * from it, which is why onClick checks it first.
     */
    private CityVideoDetailModel detail;
    private CityVideoPlayHandler handler = new CityVideoPlayHandler();
    private VideoPlayer player;
    /**
     * Mirrors the server's favourite state: set from the detail event, then flipped only after a
     * favourite request succeeds, never on the tap itself.
     */
    private boolean favorited = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_video_play);
        // Registered before the detail request below so its result event cannot be missed;
        // onDestroy unregisters it.
        handler.register();

        setTitleText("视频监控");
        nameView = (TextView) findViewById(R.id.tv_name);
        countView = (TextView) findViewById(R.id.tv_count);
        descView = (TextView) findViewById(R.id.tv_desc);
        videoView = (ImageView) findViewById(R.id.videoplayer);
        playButton = (ImageView) findViewById(R.id.iv_play);
        bannerView = (ImageView) findViewById(R.id.banner_view);
        // 摄像头播放
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

        setRightIcon(R.drawable.ic_city_video_unfocus);
        cateItem = (CityVideoCateItemModel) getIntent().getSerializableExtra(CATE_ITEM_KEY);
        playButton.setOnClickListener(this);
        showLoading("加载中");
        // The result comes back as a VideoDetailEvent handled in CityVideoPlayHandler, which also
        // dismisses this loading dialog.
        dataManager.getVideoDetail(cateItem.getId());
        initPlayer();
    }



    private void initPlayer()  {
        try {
            // The SDK libraries are initialised once per process. The flag is cleared only after
            // all three calls return, so a throw here leaves it set and the next opening tries
            // again.
            if (AppConfig.needInitMcrSdk) {
                // Sdk初始化
                MCRSDK.init();
                RtspClient.initLib();
                // 设置日志信息
                MCRSDK.setPrint(1, null);
                AppConfig.needInitMcrSdk = false;
            }

            // 播放库初始化
            player = new VideoPlayer();
            player.setCallback(this);
            // 设置播放surfaceview
            surfaceView.getHolder().addCallback(this);
        }catch (Exception e){
            // Any failure in SDK or player setup shows a toast and closes the screen 1.5 s later,
            // leaving time to read it.
            ToastUtil.show("初始化失败，请稍后再试");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        }
    }

    @Override
    protected void onRightClick() {
        // The action sent follows the current state: "dis_fav" when favourited, "fav" otherwise;
        // the icon and flag change only when VideoFavoriteEvent reports success.
        if (favorited) {   // 取消关注
            submitFavorite("dis_fav");
        } else {
            submitFavorite("fav");
        }
    }

    private void submitFavorite(String action) {
        showLoading("提交中");
        dataManager.changeFavorite(action, cateItem.getId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_play :
                // Without a loaded detail there is nothing to play, so the detail is requested
                // again and the user must tap once more after it arrives.
                if (detail == null) {
                    dataManager.getVideoDetail(cateItem.getId());
                    ToastUtil.show("获取数据失败,请重试");
                    break;
                }
                startPlay();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the screen as exiting and returns RESULT_OK to the caller before finishing.
        exiting = true;
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    /**
     * 开始播放，在子线程中执行
     */
    private void startPlay() {
        showLoading("加载中");
        // Play setup runs off the main thread. Its outcome is reported only through
        // onPlayerStatus, which is why the loading dialog is dismissed in the handler rather than
        // here.
        new Thread() {
            @Override
            public void run() {
                super.run();
                player.setPlayInfo(detail.getRtsp(), detail.getManger(), detail.getPass());

                // Stopping a playing stream first lets the same tap restart it. Playback starts
                // only if the state reads 0 after that, so in any other state nothing is started.
                if (2 == player.getPlayState()) {
                    // 状态为2时先停止
                    player.stopPlay();
                }
                if (player.getPlayState() == 0) {
                    // 状态为0时开始播放
                    player.startPlay(surfaceView);
                }

            };
        }.start();
    }

    @Override
    public void onPlayerStatus(int error) {
        // May be called from the player's own thread, so the status is passed on as a message
        // instead of touching views here.
        sendPlayerMessage(error);
    }

    private void sendPlayerMessage(int error) {
        Message msg = Message.obtain();
        // The status code travels in arg1, which handleMessage switches on.
        msg.arg1 = error;
        handler.sendMessage(msg);
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        // SurfaceView被摧毁,停止预览
        if (player != null) {
            // Runs whenever the surface goes away, so the stream is not left running without a
            // surface to draw on.
            player.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery once this activity is destroyed.
        handler.unregister();
    }

    private class CityVideoPlayHandler extends EventHandler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Player status codes from sendPlayerMessage: each listed case logs or shows a toast,
            // most also dismiss the loading dialog, and unlisted codes are ignored.
            switch (msg.arg1) {
                case 10000:
                    AppLogger.log((Object) "启动取流成功");
                    break;
                case 10002:
                    dismissLoading();
                    AppLogger.log((Object) "播放成功");
                    // Once the stream is showing, the banner, play button and thumbnail are
                    // hidden, leaving the surface view.
                    bannerView.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    break;
                case 10001:
                    dismissLoading();
                    AppLogger.log((Object) "开启播放库失败");
                    break;
                case 10003:
                    AppLogger.log((Object) "停止成功");
                    break;
                case 10006:
                    dismissLoading();
                    ToastUtil.show("RTSP链接失败");
                    if (player != null) {
                        player.stopPlay();
                    }
                    break;
                case 10007:
                    dismissLoading();
                    ToastUtil.show("获取OSD时间失败");
                    break;
                case 10008:
                    dismissLoading();
                    ToastUtil.show("SD卡不可用");
                    break;
                case 10009:
                    dismissLoading();
                    ToastUtil.show("SD卡空间不足");
                    break;
                case 10010:
                    dismissLoading();
                    ToastUtil.show("非播放状态不能抓拍");
                    break;
                default:
                    break;
            }
        }

        public void onEvent(VideoDetailEvent event) {
            dismissLoading();
            // A failed request keeps the current views and only shows the server message.
            if (event.code == ServerCode.SUCCESS) {
                CityVideoDetailInfo info = event.data;
                if (info != null) {
                    // Setting detail here is what lets onClick go on to startPlay.
                    detail = info.list;
                    imageLoader.displayImage(detail.getImgs(), videoView, ImageOptions.defaultOptions());
                    nameView.setText(detail.getName());
                    countView.setText(detail.getHits());
                    if (!TextUtils.isEmpty(detail.getContent())) {
                        descView.setText(detail.getContent());
                    } else {
                        descView.setText("暂无介绍");
                    }
                    BannerModel banner = info.banner;
                    if (banner != null) {
                        imageLoader.displayImage(banner.getImg(), bannerView, ImageOptions.defaultOptions());
                    }

                    // 收藏
                    if (info.fav.state == 0) {
                        favorited = false;
                        setRightIcon(R.drawable.ic_city_video_unfocus);
                    } else {
                        favorited = true;
                        setRightIcon(R.drawable.ic_city_video_focus);
                    }
                }
            } else {
                ToastUtil.show(event.message);
            }
        }

        public void onEvent(VideoFavoriteEvent event) {
            dismissLoading();
            // The flag is read before it is flipped, so it still holds the state before this
            // request: true means the favourite was just removed.
            if (event.code == ServerCode.SUCCESS) {
                if (favorited) {
                    ToastUtil.show("取消关注成功");
                    setRightIcon(R.drawable.ic_city_video_unfocus);
                } else {
                    ToastUtil.show("关注成功");
                    setRightIcon(R.drawable.ic_city_video_focus);
                }
                favorited = !favorited;
            } else {
                ToastUtil.show(event.message);
            }
        }
    }

    /**
     * Builds the intent this screen requires. onCreate reads the item back under the same key as a
     * Serializable extra.
     */
    public static Intent createIntent(Context context, CityVideoCateItemModel cateItem) {
        Intent intent = new Intent(context, CityVideoPlayActivity.class);
        intent.putExtra(CATE_ITEM_KEY, cateItem);
        return intent;
    }
}
