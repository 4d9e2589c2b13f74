// Small replacement for the XListView library (a UI library; not served). A ListView with
// pull-down refresh and a load-more footer; header and footer are built in code.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The refresh header is the list's first header view (position 0), the load-more footer its
 * first footer view. Pulling down at the top past the header's height calls onRefresh(id);
 * pulling up at the bottom past the threshold, tapping the footer or startLoadMore() calls
 * onLoadMore(id). The id is the one given with the listener.
 */
public class XListView extends ListView {

    /**
     * Touch handling turns vertical finger moves, halved, into either the header's visible height
     * (at the top) or a footer pull count (at the bottom); on release, finishPull compares these
     * with the header's full height or the footer's threshold before it calls the listener. The
     * flags refreshing and loadingMore block new pulls and footer taps until stopRefresh clears
     * the first, or stopLoadMore or setPullLoadEnable clears the second. The first pulling move
     * sends the list a cancel, so no item gets a click from that gesture.
     */
    public interface IXListViewListener {
        void onRefresh(int id);

        void onLoadMore(int id);
    }

    private static final int PULL = 0;
    private static final int RELEASE = 1;
    private static final int LOADING = 2;
    private static final int NO_MORE = 3;

    private IXListViewListener listener;
    private int listenerId;
    private Header header;
    private Footer footer;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean footerHidden;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;
    private boolean pulling;
    private int footerPull;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        header = new Header(context);
        addHeaderView(header, null, false);
        footer = new Footer(context);
        addFooterView(footer, null, false);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pullLoadEnabled && !loadingMore) {
                    startLoadMore();
                }
            }
        });
        setPullLoadEnable(false, true);
    }

    public void setXListViewListener(IXListViewListener listener, int id) {
        this.listener = listener;
        this.listenerId = id;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            header.setVisibleHeight(0);
        }
    }

    /**
     * enable: pulling up and tapping the footer load more; otherwise the footer says there is no
     * more. hide: the footer shows nothing at all. Ends a running load-more.
     */
    public void setPullLoadEnable(boolean enable, boolean hide) {
        pullLoadEnabled = enable;
        footerHidden = hide;
        loadingMore = false;
        showFooterIdle();
    }

    /** Shows the header as refreshing without calling the listener. */
    public void startRefresh() {
        refreshing = true;
        header.setState(LOADING);
        header.setVisibleHeight(header.fullHeight);
        setSelection(0);
    }

    public void stopRefresh() {
        refreshing = false;
        header.setState(PULL);
        header.setVisibleHeight(0);
    }

    /** Shows the footer as loading and calls onLoadMore(id). */
    public void startLoadMore() {
        loadingMore = true;
        footer.setState(LOADING);
        if (listener != null) {
            listener.onLoadMore(listenerId);
        }
    }

    public void stopLoadMore() {
        loadingMore = false;
        showFooterIdle();
    }

    private void showFooterIdle() {
        footerPull = 0;
        if (footerHidden) {
            footer.hide();
        } else {
            footer.setState(pullLoadEnabled ? PULL : NO_MORE);
        }
    }

    private boolean canPullDown() {
        return pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean canPullUp() {
        return pullLoadEnabled && !loadingMore && getLastVisiblePosition() == getCount() - 1
                && (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                // half the finger's way, so a pull feels heavier than a scroll
                int delta = (int) ((ev.getRawY() - lastY) / 2);
                lastY = ev.getRawY();
                int headerShown = header.getVisibleHeight();
                if (canPullDown() && (delta > 0 || headerShown > 0)) {
                    startPulling(ev);
                    header.setVisibleHeight(Math.max(0, headerShown + delta));
                    header.setState(header.getVisibleHeight() >= header.fullHeight ? RELEASE : PULL);
                    return true;
                }
                if (canPullUp() && (delta < 0 || footerPull > 0)) {
                    // the footer keeps its place at the bottom and only tells how far it is pulled
                    startPulling(ev);
                    footerPull = Math.max(0, footerPull - delta);
                    footer.setState(footerPull >= footer.threshold ? RELEASE : PULL);
                    return true;
                }
                if (pulling) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pulling) {
                    pulling = false;
                    finishPull();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** On the first pulling move the list's own gesture is cancelled, so no item gets a click. */
    private void startPulling(MotionEvent ev) {
        if (!pulling) {
            pulling = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
    }

    private void finishPull() {
        if (!refreshing && header.getVisibleHeight() > 0) {
            if (header.getVisibleHeight() >= header.fullHeight) {
                startRefresh();
                if (listener != null) {
                    listener.onRefresh(listenerId);
                }
            } else {
                header.setVisibleHeight(0);
            }
        }
        if (footerPull > 0) {
            boolean load = footerPull >= footer.threshold;
            footerPull = 0;
            if (load && pullLoadEnabled && !loadingMore) {
                startLoadMore();
            } else if (!loadingMore) {
                showFooterIdle();
            }
        }
    }

    /** Progress and text in a row of full height; its visible height is how far it is pulled. */
    private static class Header extends LinearLayout {

        final int fullHeight;
        private final LinearLayout container;
        private final ProgressBar progress;
        private final TextView text;

        Header(Context context) {
            super(context);
            fullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
            container = new LinearLayout(context);
            container.setGravity(Gravity.BOTTOM);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            row.addView(progress);
            text = new TextView(context);
            text.setPadding(fullHeight / 5, 0, 0, 0);
            row.addView(text);
            container.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fullHeight));
            addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setState(PULL);
        }

        void setState(int state) {
            progress.setVisibility(state == LOADING ? VISIBLE : GONE);
            text.setText(state == LOADING ? "正在刷新..." : state == RELEASE ? "松开刷新数据" : "下拉刷新");
        }

        int getVisibleHeight() {
            return container.getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = height;
            container.setLayoutParams(params);
        }
    }

    /** Progress and text. */
    private static class Footer extends LinearLayout {

        final int threshold;
        private final LinearLayout content;
        private final ProgressBar progress;
        private final TextView text;

        Footer(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            threshold = (int) (50 * density);
            int padding = (int) (12 * density);
            content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            content.setPadding(0, padding, 0, padding);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            content.addView(progress);
            text = new TextView(context);
            text.setPadding(padding, 0, 0, 0);
            content.addView(text);
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void setState(int state) {
            content.setVisibility(VISIBLE);
            progress.setVisibility(state == LOADING ? VISIBLE : GONE);
            text.setText(state == LOADING ? "正在加载..." : state == RELEASE ? "松开载入更多"
                    : state == NO_MORE ? "没有更多了" : "查看更多");
        }

        void hide() {
            content.setVisibility(GONE);
        }
    }
}
