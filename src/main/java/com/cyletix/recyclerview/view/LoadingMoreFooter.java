/*
 * A list footer that shows a progress indicator beside a text label and switches between three
 * display states. initView builds both child views, and both constructors call it.
 * setProgressStyle can later replace the indicator inside the switcher. setState then decides
 * which parts are visible and which text is shown.
 */
package com.cyletix.recyclerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.cyletix.recyclerview.progressindicator.AVLoadingIndicatorView;

public class LoadingMoreFooter extends LinearLayout {

    /**
     * Holds whichever indicator view is current. setProgressStyle swaps its content, and setState
     * toggles its visibility.
     */
    private SimpleViewSwitcher progressView;
    private TextView loadingText;

    /**
     * Values accepted by setState. Any other value leaves the footer unchanged.
     */
    public final static int STATE_LOADING = 0;
    public final static int STATE_GONE = 1;
    public final static int STATE_NO_MORE = 2;

    public LoadingMoreFooter(Context context) {
        super(context);
        initView();
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Adds the indicator switcher and then the label, so the label sits after the indicator. The
     * label gets a start margin taken from a dimension resource.
     */
    public void initView() {
        setGravity(Gravity.CENTER);
        // The footer spans the full width and is only as tall as its children.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        progressView = new SimpleViewSwitcher(getContext());

        progressView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        AVLoadingIndicatorView mLoadingView = new AVLoadingIndicatorView(getContext());
        mLoadingView.setIndicatorColor(0xFFB5B5B5);

        mLoadingView.setIndicatorId(22);
        progressView.setView(mLoadingView);

        addView(progressView);
        loadingText = new TextView(getContext());
        loadingText.setText("正在加载...");
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.textandiconmargin), 0, 0, 0);
        loadingText.setLayoutParams(layoutParams);
        addView(loadingText);
    }

    /**
     * Each call replaces the indicator shown by the switcher. A value of -1 shows a platform
     * ProgressBar. Any other value is passed as the indicator id of a new AVLoadingIndicatorView,
     * using the same colour that initView uses.
     */
    public void setProgressStyle(int style) {
        // -1 selects the system progress bar
        if (style == -1) {
            progressView.setView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyle));
        } else {
            // This local shadows the field, which is why the next lines reach the switcher through
            // this.progressView.
            AVLoadingIndicatorView progressView = new AVLoadingIndicatorView(getContext());
            progressView.setIndicatorColor(0xffB5B5B5);
            progressView.setIndicatorId(style);
            this.progressView.setView(progressView);
        }

    }

    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                // The progress view is made visible again here because STATE_NO_MORE hides it.
                progressView.setVisibility(View.VISIBLE);
                loadingText.setText(getContext().getText(R.string.listview_loading));
                this.setVisibility(View.VISIBLE);
                break;
            case STATE_GONE:
                // The loading text is restored while the footer is hidden, so the footer reads as
                // loading when it is next shown.
                loadingText.setText(getContext().getText(R.string.listview_loading));
                this.setVisibility(View.GONE);
                break;
            case STATE_NO_MORE:
                loadingText.setText(getContext().getText(R.string.nomore_loading));
                // Only the label stays visible, showing the no-more text.
                progressView.setVisibility(View.GONE);
                this.setVisibility(View.VISIBLE);
                break;
        }
    }
}
