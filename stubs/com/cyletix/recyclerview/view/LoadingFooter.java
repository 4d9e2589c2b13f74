// Small replacement for the cyletix recyclerview library (a UI library; not served). The footer
// row under a paged list, built in code.
package com.cyletix.recyclerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Normal shows nothing (more pages may come), Loading a spinner and text, TheEnd a closing text.
 */
public class LoadingFooter extends RelativeLayout {

    public enum State {
        Normal, TheEnd, Loading
    }

    private State state = State.Normal;
    private LinearLayout content;
    private ProgressBar progress;
    private TextView text;

    public LoadingFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, padding, 0, padding);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        content.addView(progress);
        text = new TextView(context);
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case Loading:
                content.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                text.setText("加载中...");
                break;
            case TheEnd:
                content.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                text.setText("没有更多了");
                break;
            default:
                content.setVisibility(View.GONE);
                break;
        }
    }
}
