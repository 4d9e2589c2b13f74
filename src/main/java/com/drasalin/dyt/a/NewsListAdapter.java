package com.drasalin.dyt.a;

import android.content.Context;

/**
 * The news of a channel, page by page; rows as in NewsAdapter.
 */
public class NewsListAdapter extends NewsAdapter {

    public NewsListAdapter(Context context) {
        super(context);
    }
}
