/*
 * Builds a ViewPager of images in code, with a translucent bar for the title and dots laid over
 * its bottom edge. setData copies the list, rebuilds the pages and dots, and restarts the timer.
 * The adapter reads that same list to make each page. Every page change, whether from a swipe or
 * from the timer, repaints the title and dots through showPageInfo. One main-thread Handler
 * carries the self-reposting scrollTask, and every place that posts it removes it first, so at
 * most one turn is ever pending.
 */
package com.drasalin.dyt.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through JumpCenterModels, one image each, with the title and a dot per page along the
 * bottom. It turns to the next page every few seconds while it is attached, from the last back to
 * the first, unless stopAutoScroll() was called; a finger on it holds it.
 * A tap on a page reaches the listener given to setOnClickListener with the page's ImageView,
 * whose id is R.id.activity_middle_imageview and whose tag is the page's JumpCenterModel.
 */
public class BannerView extends FrameLayout {

    /**
     * Delay between turns, in milliseconds; a touch, new data or reattaching waits a whole
     * interval again before the next turn.
     */
    private static final long SCROLL_INTERVAL = 4000L;

    private final ViewPager viewPager;
    private final LinearLayout bottomBar;
    private final TextView titleText;
    private final LinearLayout dotsLayout;
    /**
     * Uses the main looper so scrollTask runs on the UI thread, where the ViewPager may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DisplayImageOptions options = ImageOptions.defaultOptions();
    /**
     * The banner's own copy of the items, read by the adapter, the timer and showPageInfo; only
     * setData changes it.
     */
    private final List<JumpCenterModel> data = new ArrayList<>();
    private OnClickListener pageClickListener;
    /**
     * Only startAutoScroll and stopAutoScroll change this, and restartScroll checks it, so a touch
     * or a reattach never restarts a stopped banner.
     */
    private boolean autoScroll = true;

    /**
     * Turns one page forward with animation, wrapping at the end: with 3 items, page 2 goes to (2
     * + 1) % 3 = 0. With one item or none it turns nothing but still reposts itself, so the chain
     * runs until something removes it.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            int count = data.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    /**
     * One listener shared by every page; it reads pageClickListener at tap time, so a listener set
     * after the pages exist still gets the taps, and taps before then are dropped.
     */
    private final OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pageClickListener != null) {
                pageClickListener.onClick(v);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new BannerAdapter());
        // Keeps the title and dots in step with whichever page becomes current, whether by swipe
        // or by timer.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageInfo(position);
            }
        });
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        // Black at alpha 0x66, about 40 percent, so the image shows through behind the text.
        bottomBar.setBackgroundColor(0x66000000);
        int padding = dp(6);
        bottomBar.setPadding(padding * 2, padding, padding * 2, padding);

        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the title take all the room the dots leave, cut with an
        // ellipsis when too long.
        bottomBar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.addView(dotsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(bottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        // Stays hidden until setData brings at least one item.
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Shows the given items from the first page on.
     */
    public void setData(List<JumpCenterModel> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Because the adapter answers POSITION_NONE, this drops every old page and builds new ones
        // from data.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);

        dotsLayout.removeAllViews();
        // Adds one dot per item, but none at all for a single item, where there is nothing to page
        // through.
        for (int i = 0; i < data.size() && data.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(4);
            dotsLayout.addView(dot, params);
        }
        bottomBar.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
        // Called directly because selecting the page that is already current reports no page
        // change, and an empty list still needs its title cleared.
        showPageInfo(0);
        // New data starts a fresh interval; nothing is posted when stopped or not yet attached.
        restartScroll();
    }

    /**
     * Page taps come to this listener (see the class comment); the banner itself takes no clicks.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        pageClickListener = listener;
    }

    /**
     * Resumes at once if attached; otherwise onAttachedToWindow starts the timer later.
     */
    public void startAutoScroll() {
        autoScroll = true;
        restartScroll();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /**
     * Removing first keeps at most one pending turn, however often this is called.
     */
    private void restartScroll() {
        handler.removeCallbacks(scrollTask);
        if (autoScroll && isAttachedToWindow()) {
            handler.postDelayed(scrollTask, SCROLL_INTERVAL);
        }
    }

    /**
     * Positions outside data, as with an empty list, only clear the title. Otherwise each dot gets
     * a fresh oval: solid white for the current page and half-transparent white for the rest.
     */
    private void showPageInfo(int position) {
        if (position < 0 || position >= data.size()) {
            titleText.setText("");
            return;
        }
        String title = data.get(position).getTitle();
        titleText.setText(title == null ? "" : title);
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dotsLayout.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * Sees touches before the pager does. A finger down cancels the pending turn, so the page
     * cannot move under a swipe. Lifting the finger or a cancel posts a new full interval if
     * auto-scroll is on. Passing the event on to super keeps swipes and taps working.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(scrollTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restartScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * isAttachedToWindow is already true here, so restartScroll posts the turn that setData
     * skipped if it ran before attaching.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartScroll();
    }

    /**
     * Stops turning while off screen, so the queued task no longer runs against a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * Converts density-independent pixels to pixels, rounded to nearest: 6 at density 2.75 gives
     * 16.5 + 0.5, which is 17.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt whenever the data is replaced.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds a new view every time it is asked; the image loader fills it from the model's
            // img with the shared cached options. It must be added to container, because
            // isViewFromObject compares the view with the returned object.
            JumpCenterModel model = data.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setId(R.id.activity_middle_imageview);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(model);
            imageView.setOnClickListener(imageClickListener);
            ImageLoader.getInstance().displayImage(model.getImg(), imageView, options);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view built for that page; the pager calls this for pages leaving its
            // offscreen range and for every page after a data change.
            container.removeView((View) object);
        }
    }
}
