// Small replacement for the cyletix recyclerview library (a UI library; not served). A scroll
// listener that tells when the list has come to rest at its end.
package com.cyletix.recyclerview;

import android.support.v7.widget.RecyclerView;

public class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null
                && layoutManager.getItemCount() > 0 && !recyclerView.canScrollVertically(1)) {
            onBottom();
        }
    }

    /** Called when scrolling stops with the end of the list in view. */
    public void onBottom() {
    }
}
