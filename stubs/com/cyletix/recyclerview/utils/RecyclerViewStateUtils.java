// Small replacement for the cyletix recyclerview library (a UI library; not served). Reads and
// sets the state of a paged list's LoadingFooter.
package com.cyletix.recyclerview.utils;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyletix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cyletix.recyclerview.view.LoadingFooter;

/** Works on lists whose adapter is a HeaderAndFooterRecyclerViewAdapter. */
public class RecyclerViewStateUtils {

    /** The footer's state; Normal while the list has no footer yet. */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footer = ((HeaderAndFooterRecyclerViewAdapter) adapter).getFooterView();
            if (footer instanceof LoadingFooter) {
                return ((LoadingFooter) footer).getState();
            }
        }
        return LoadingFooter.State.Normal;
    }

    /**
     * Sets the footer's state, adding a LoadingFooter first if the list has none. Nothing happens
     * while the inner adapter holds fewer than pageSize items (0: always). A listener given is
     * called when the footer is tapped.
     */
    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener listener) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;
        if (wrapper.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        View footer = wrapper.getFooterView();
        if (footer instanceof LoadingFooter) {
            ((LoadingFooter) footer).setState(state);
        } else {
            footer = new LoadingFooter(activity);
            ((LoadingFooter) footer).setState(state);
            wrapper.addFooterView(footer);
        }
        if (listener != null) {
            footer.setOnClickListener(listener);
        }
    }
}
