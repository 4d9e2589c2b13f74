// Small replacement for the pull-to-refresh library (a UI library; not served). A vertical
// container that puts a refreshing header, built in code, above a refreshable view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pulling down while the refreshable view is at its start, past the header's height, calls
 * onPullDownToRefresh (or onRefresh); setRefreshing() shows the header and does the same. In the
 * modes PULL_FROM_END and BOTH, pulling up while it is at its end, past the footer's height,
 * calls onPullUpToRefresh. onRefreshComplete() hides header and footer. The refreshable view is
 * made with this view's attributes (so list attributes in a layout reach it), but without its id;
 * child views a layout gives this view go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final Header header;
    private final Header footer;
    private final boolean built;
    private OnRefreshListener<T> refreshListener;
    private boolean pullingUp;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener2;
    private boolean refreshing;
    private boolean pulling;
    private float initialX;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new Header(context, false);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        footer = new Header(context, true);
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        built = true;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (built)
            ((ViewGroup) refreshableView).addView(child, index, params);
        else
            super.addView(child, index, params);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its very end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener2 = listener;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header as refreshing, then calls the listener as a pull from the start would. */
    public void setRefreshing() {
        showRefreshing();
        post(new Runnable() {
            @Override
            public void run() {
                callRefreshListener();
            }
        });
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setState(Header.PULL);
        header.setVisibleHeight(0);
        footer.setState(Header.PULL);
        footer.setVisibleHeight(0);
    }

    private void showRefreshing() {
        refreshing = true;
        header.setState(Header.REFRESHING);
        header.setVisibleHeight(header.fullHeight);
    }

    private void callRefreshListener() {
        if (refreshListener2 != null) {
            refreshListener2.onPullDownToRefresh(this);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private boolean canPull() {
        return (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && !refreshing && isReadyForPullStart();
    }

    private boolean canPullUp() {
        return (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && !refreshing && isReadyForPullEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                pulling = false;
                pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                if (!pulling && canPull() && dy > touchSlop && dy > Math.abs(ev.getX() - initialX)) {
                    pulling = true;
                    initialY = ev.getY();
                } else if (!pullingUp && canPullUp() && -dy > touchSlop && -dy > Math.abs(ev.getX() - initialX)) {
                    pullingUp = true;
                    initialY = ev.getY();
                }
                break;
            default:
                break;
        }
        return pulling || pullingUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // nothing below took the touch; follow it if a pull may start here
                initialX = ev.getX();
                initialY = ev.getY();
                return canPull() || canPullUp();
            case MotionEvent.ACTION_MOVE:
                if (pullingUp) {
                    int height = Math.max(0, (int) ((initialY - ev.getY()) / 2));
                    footer.setVisibleHeight(height);
                    footer.setState(height >= footer.fullHeight ? Header.RELEASE : Header.PULL);
                    return true;
                }
                if (!pulling && canPull() && ev.getY() - initialY > touchSlop) {
                    pulling = true;
                    initialY = ev.getY();
                }
                if (pulling) {
                    // half the finger's way, so the pull feels heavier than a scroll
                    int height = Math.max(0, (int) ((ev.getY() - initialY) / 2));
                    header.setVisibleHeight(height);
                    header.setState(height >= header.fullHeight ? Header.RELEASE : Header.PULL);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullingUp) {
                    pullingUp = false;
                    if (footer.getVisibleHeight() >= footer.fullHeight) {
                        refreshing = true;
                        footer.setState(Header.REFRESHING);
                        footer.setVisibleHeight(footer.fullHeight);
                        if (refreshListener2 != null)
                            refreshListener2.onPullUpToRefresh(this);
                    } else {
                        footer.setVisibleHeight(0);
                    }
                    return true;
                }
                if (pulling) {
                    pulling = false;
                    if (header.getVisibleHeight() >= header.fullHeight) {
                        showRefreshing();
                        callRefreshListener();
                    } else {
                        header.setVisibleHeight(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Progress and text in a row of full height; its visible height is how far it is pulled. */
    private static class Header extends LinearLayout {

        static final int PULL = 0;
        static final int RELEASE = 1;
        static final int REFRESHING = 2;

        final int fullHeight;
        private final ProgressBar progress;
        private final TextView text;
        private final boolean atEnd;

        Header(Context context, boolean atEnd) {
            super(context);
            fullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
            this.atEnd = atEnd;
            setGravity(atEnd ? Gravity.TOP : Gravity.BOTTOM);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            row.addView(progress);
            text = new TextView(context);
            text.setPadding(fullHeight / 5, 0, 0, 0);
            row.addView(text);
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fullHeight));
            setState(PULL);
        }

        void setState(int state) {
            progress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
            if (atEnd)
                text.setText(state == REFRESHING ? "正在加载..." : state == RELEASE ? "松开加载更多" : "上拉加载更多");
            else
                text.setText(state == REFRESHING ? "正在刷新..." : state == RELEASE ? "松开刷新" : "下拉刷新");
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = height;
            setLayoutParams(params);
        }
    }
}
