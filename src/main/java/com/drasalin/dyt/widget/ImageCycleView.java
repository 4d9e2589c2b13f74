/*
 * Banner widget that shows ADInfo images in a pager with a caption and a row of dot indicators,
 * and advances it automatically. The two-argument constructor inflates the layout and wires a
 * page-change listener and a touch listener; setImageResources then builds the caption and dots,
 * installs the adapter and starts the timer. A single ImageCycleTimerTask is posted on a Handler
 * with a 3000 ms delay, removed on touch and re-posted when the pager settles. The helper classes
 * share the package-private fields textview, infoList, mBannerPager, mImageViews and mImageIndex.
 */
package com.drasalin.dyt.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.dyt.R;

import java.util.ArrayList;

public class ImageCycleView extends LinearLayout {
    /**
     * 上下文
     */
    private Context mContext;

    TextView textview;
    ArrayList infoList;
    /**
     * 轮播Adapter
     */
    private ImageCycleAdapter mAdvAdapter;

    /**
     * Read only inside setImageResources, so setViewGone must be called first for the indicator
     * row to be hidden.
     */
    private boolean viewGone = false;

    /**
     * 轮播控件
     */
    CycleViewPager mBannerPager = null;

    /**
     * 滚动图片视图
     */
    private ImageView mImageView = null;
    ImageView[] mImageViews = null;
    /**
     * 1-based current page shared by the timer and the page listener; the matching dot index is
     * this value minus one.
     */
    int mImageIndex = 1;

    private float mScale;
    private ViewGroup mGroup;

    private Handler mHandler = new Handler();
    private Runnable mImageTimerTask = new ImageCycleTimerTask(this);


    /**
     * Inflates nothing; the pager and indicator group that setImageResources needs are set up only
     * by the two-argument constructor.
     */
    public ImageCycleView(Context context) {
        super(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Context) context;
        mScale = context.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.view_cycleview, this);
        mBannerPager = (CycleViewPager) findViewById(R.id.myViewPager);
        /**设置图片滚动监听器*/
        mBannerPager.setOnPageChangeListener(new GuidePageChangeListener(this));
        /**设置图片触摸监听器*/
        mBannerPager.setOnTouchListener(new ImageCycleTouchListener(this));

        mGroup = (ViewGroup) findViewById(R.id.viewGroup);

    }

    /**
     * 开始轮播(手动控制自动轮播与否，便于资源控制)
     */
    final void startImageTimerTask() {
        // Removing first means repeated starts leave at most one pending task, so the pace stays
        // one page per 3000 ms.
        stopImageTimerTask();
        mHandler.postDelayed(mImageTimerTask, 3000);
    }

    /**
     * 停止轮播(手动控制自动轮播与否，便于资源控制)
     */
    final void stopImageTimerTask() {
        mHandler.removeCallbacks(mImageTimerTask);
    }


    /**
     * Only stops the timer; startImageCycle or the pager's next idle state starts it again.
     */
    public void pushImageCycle() {
        stopImageTimerTask();
    }

    /**
     * 设置图片资源
     *
     * @param pList
     */
    public void setImageResources(ArrayList pList, ImageCycleViewListener imageCycleViewListener) {
        infoList = pList;
        mGroup.removeAllViews();
        int count = infoList.size();
        mImageViews = new ImageView[count];
        textview = new TextView(mContext);
        // The list must hold at least one item, because the caption starts with the first ad's
        // content.
        textview.setText(((ADInfo) pList.get(0)).getContent());
        textview.setTextColor(Color.WHITE);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textview.setPadding(10, 0, 0, 0);
        mGroup.addView(textview);

        // A ListView with weight 1 sits between the caption and the dots to take up the group's
        // spare space.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        ListView listview = new ListView(mContext);
        mGroup.addView(listview, lp);
        for (int i = 0; i < count; i++) {

            mImageView = new ImageView(mContext);
            LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(3, 0, 3, 0);
            mImageView.setLayoutParams(layoutParams);

            mImageViews[i] = mImageView;
            // Dot 0 starts focused to match the first caption; GuidePageChangeListener moves the
            // focus later.
            if (i == 0) {
                mImageViews[i]
                        .setBackgroundResource(R.drawable.banner_dian_focus);
            } else {
                mImageViews[i]
                        .setBackgroundResource(R.drawable.banner_dian_blur);
            }
            mGroup.addView(mImageViews[i]);
        }
        if (viewGone) {
            mGroup.setVisibility(GONE);
        }

        mGroup.setBackgroundResource(R.drawable.gradient_vertical);


        mAdvAdapter = new ImageCycleAdapter(this, mContext, pList, imageCycleViewListener);
        mBannerPager.setAdapter(mAdvAdapter);
        startImageTimerTask();
    }

    public void setViewGone(boolean viewGone) {
        this.viewGone = viewGone;
    }

    /**
     * 开始轮播(手动控制自动轮播与否，便于资源控制)
     */
    public void startImageCycle() {
        startImageTimerTask();
    }

    /**
     * 广告图片轮播接口
     */
    public interface ImageCycleViewListener {
        /**
         * 单击图片事件
         *
         * @param imageview
         */
        void onImageClick(ADInfo info, int postion, View imageview);

        /**
         * 显示图片
         */
        void displayImage(String imageURL, ImageView imageView);

    }

}
