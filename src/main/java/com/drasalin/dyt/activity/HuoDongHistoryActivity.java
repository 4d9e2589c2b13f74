/*
 * Lists past activities page by page, and tapping a row opens HuoDongWebViewActivity with type
 * "activity". onCreate registers ActivityHandler and requests page 1. Each ActivityHistoryEvent
 * replaces or extends the rows, and only non-cached events advance pageIndex. A scroll listener
 * starts loading more near the end unless noMoreData is set. The loadingMore flag, set by
 * onLoadMore and cleared by the next network event, makes onRefresh back off while a load-more
 * request is running.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.ActivityAdapter;
import com.drasalin.dyt.manager.ActivityRequester;
import com.drasalin.dyt.domain.ActivityModel;
import com.drasalin.dyt.event.ActivityHistoryEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

import java.util.List;

import me.maxwin.view.XListView;

/**
 * 活动历史
 */
public class HuoDongHistoryActivity extends BaseActivity implements XListView.IXListViewListener {

    private ActivityAdapter adapter;
    private XListView listView;
    private TextView emptyView;
    private ActivityRequester requester = ActivityRequester.getInstance();
    private ActivityHandler handler = new ActivityHandler();
    /**
     * Next page to request. It is reset by onRefresh and advanced only after a non-cached page
     * with items.
     */
    private int pageIndex = 1;
    /**
     * Set by a short or empty later page; it blocks scroll-triggered loading until a refresh
     * clears it.
     */
    private boolean noMoreData = false;
    /**
     * True from onLoadMore until the next non-cached event arrives; cached events leave it set.
     */
    private boolean loadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        setTitleText("历史");

        // Registered before the first request so its reply is received.
        handler.register();

        listView = (XListView) findViewById(R.id.activities_list);
        emptyView = (TextView) findViewById(R.id.empty_view);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false, true);
        listView.setXListViewListener(this, 0);
        adapter = new ActivityAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.startRefresh();
        requester.requestHistoryActivities(pageIndex);
        listView.setOnScrollListener(scrollListener);
    }

    @Override
    public void onRefresh(int id) {
        // A refresh clears the end-of-data flag and restarts at page 1. It is declined while a
        // load-more request is still running.
        if (loadingMore) {
            // Closing the header right away keeps the refresh indicator from staying visible after
            // the declined refresh.
            listView.stopRefresh();
            return;
        }
        noMoreData = false;
        pageIndex = 1;
        requester.requestHistoryActivities(pageIndex);
    }

    @Override
    public void onLoadMore(int id) {
        // Marks the load-more request as running, so onRefresh declines until the handler sees a
        // network event.
        loadingMore = true;
        requester.requestHistoryActivities(pageIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, HuoDongHistoryActivity.class);
    }

    private class ActivityHandler extends EventHandler {
        public void onEvent(ActivityHistoryEvent event) {
            // Any network event clears the flag, whether it succeeded or not.
            if (!event.fromCache)
                loadingMore = false;
            if (event.code == ServerCode.SUCCESS) {
                if (event.data != null) {
                    List<ActivityModel> list = event.data.list;
                    // An empty page 1 shows the empty view. An empty later page sets noMoreData
                    // and turns off pull-to-load.
                    if (list == null || list.isEmpty()) {
                        if (pageIndex == 1)
                            showEmptyView(listView, emptyView);
                        else {
                            noMoreData = true;
                            listView.setPullLoadEnable(false, false);
                        }
                    } else {
                        // Page 1 replaces the rows, and its network copy closes the refresh header
                        // after 1500 ms. Later pages append.
                        if (pageIndex == 1) {
                            adapter.setData(list);
                            if (!event.fromCache) {
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        listView.stopRefresh();
                                    }
                                }, 1500);
                            }
                        } else {
                            adapter.addData(list);
                        }
                        adapter.notifyDataSetChanged();
                        // Pages hold 10 items. A shorter page, such as one with 4 items, ends
                        // loading; a full page keeps it on.
                        if (list.size() < 10) {
                            noMoreData = true;
                            listView.setPullLoadEnable(false, false);
                        } else {
                            listView.setPullLoadEnable(true, false);
                        }
                        if (!event.fromCache)
                            pageIndex++;
                    }
                } else {
                    // A success code with no data only shows the server message; the rows and
                    // pageIndex stay as they were.
                    ToastUtil.show(event.message);
                }
            } else {
                // On failure both the refresh and the load-more indicators stop. pageIndex stays
                // on the page that failed.
                listView.stopRefresh();
                listView.stopLoadMore();
                ToastUtil.show(event.message);
            }
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        boolean scrolledToEnd = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Starts a load only after scrolling settles in the end region. The reset requires
            // another near-end scroll before the next load.
            if (!noMoreData && scrolledToEnd && scrollState == SCROLL_STATE_IDLE) {
                listView.startLoadMore();
                scrolledToEnd = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Set once the last visible row is within 3 rows of the end. For example, 5
            // + 8 >= 16 - 3.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                scrolledToEnd = true;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                final int HEAD_SIZE = 1;
                // One header row is subtracted, so position 1 reads item 0. Any exception from the
                // lookup or the launch is caught and only printed.
                position = position - HEAD_SIZE;
                ActivityModel item = (ActivityModel) adapter.getItem(position);
                Intent intent = HuoDongWebViewActivity.newIntent(context, item.getId(), item.getTitle(),
                        item.getUrl(), item.getImg(),
                        "activity", null);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
