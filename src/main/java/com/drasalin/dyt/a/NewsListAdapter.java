package com.drasalin.dyt.a;

import android.content.Context;

import com.drasalin.dyt.domain.NewsItemModel;

import java.util.List;

/**
 * The news of a channel, page by page; rows as in NewsAdapter.
 */
public class NewsListAdapter extends NewsAdapter {

    public NewsListAdapter(Context context) {
        super(context);
    }

    public void addData(List<NewsItemModel> list) {
        if (list != null) {
            items.addAll(list);
        }
    }
}
