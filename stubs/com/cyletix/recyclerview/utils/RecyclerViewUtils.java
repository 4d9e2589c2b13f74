// Small replacement for the cyletix recyclerview library (a UI library; not served). Adds a
// header view to a list.
package com.cyletix.recyclerview.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyletix.recyclerview.HeaderAndFooterRecyclerViewAdapter;

public class RecyclerViewUtils {

    /**
     * Adds the view as a header of the list's HeaderAndFooterRecyclerViewAdapter unless it is one
     * already.
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;
            if (!wrapper.hasHeaderView(view)) {
                wrapper.addHeaderView(view);
            }
        }
    }
}
