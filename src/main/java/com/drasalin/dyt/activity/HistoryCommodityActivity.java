/*
 * Lists the user's commodity history page by page. Tapping a row opens HuoDongWebViewActivity with
 * type "exchange" and the item's state, and the right label opens MineScoreCommodityActivity.
 * onCreate registers HistoryCommodityHandler and requests page 1. Each CommodityHistoryEvent
 * replaces or extends the adapter's rows, and only non-cached events advance pageIndex. A scroll
 * listener starts loading more once scrolling stops near the end, unless noMoreData was set by a
 * short or empty page; onRefresh resets both.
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
import com.drasalin.dyt.adapter.CommodityAdapter;
import com.drasalin.dyt.manager.CommodityHistoryRequester;
import com.drasalin.dyt.domain.ScoreCommodityModel;
import com.drasalin.dyt.event.CommodityHistoryEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import me.maxwin.view.XListView;

public class HistoryCommodityActivity extends BaseActivity implements XListView.IXListViewListener {

    private CommodityAdapter adapter;
    private XListView listView;
    private TextView emptyView;
    private CommodityHistoryRequester requester = CommodityHistoryRequester.getInstance();
    private HistoryCommodityHandler handler = new HistoryCommodityHandler();
    /**
     * Next page to request. It is reset by onRefresh and advanced only after a non-cached page
     * with items.
     */
    private int pageIndex = 1;
    /**
     * Set by a short or empty page; it stops scroll-triggered loading until onRefresh clears it.
     */
    private boolean noMoreData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_commodity);
        setTitleText("历史");
        showRightLabel("我的");

        // Registered before requestHistory below, so the first reply has a receiver.
        handler.register();

        listView = (XListView) findViewById(R.id.history_commodity_list);
        emptyView = (TextView) findViewById(R.id.empty_view);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false, true);
        listView.setXListViewListener(this, 0);
        adapter = new CommodityAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.startRefresh();
        requester.requestHistory(pageIndex);
        // With both pause flags false, image loading is never paused while scrolling; the wrapper
        // only passes scroll events on to scrollListener.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,false,scrollListener));
    }

    @Override
    public void onRefresh(int id) {
        // Restarts at page 1 and allows scroll loading again.
        pageIndex = 1;
        noMoreData = false;
        requester.requestHistory(pageIndex);
    }

    @Override
    public void onLoadMore(int id) {
        // Uses the already-advanced pageIndex as the next page.
        requester.requestHistory(pageIndex);
    }

    @Override
    protected void onRightClick() {
        startActivity(MineScoreCommodityActivity.createIntent(context));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, HistoryCommodityActivity.class);
    }

    private class HistoryCommodityHandler extends EventHandler {
        /**
         * Called for both cached and network copies of a page.
         */
        public void onEvent(CommodityHistoryEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                List<ScoreCommodityModel> list = event.data.list;
                // An empty page 1 shows the empty view, and the refresh header closes only for a
                // network result. An empty later page marks the end of data.
                if (list == null || list.isEmpty()) {
                    if (pageIndex == 1) {
                        showEmptyView(listView, emptyView);
                        if (!event.fromCache)
                            listView.stopRefresh();
                    } else {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    }
                } else {
                    // Page 1 replaces the rows, and a network copy closes the refresh header after
                    // 1500 ms. Later pages append.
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
                    // Full pages hold 20 items. Any shorter page, such as one with 5 items, ends
                    // loading; a page of exactly 20 keeps pull-to-load on.
                    if (list.size() < 20) {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    } else {
                        listView.setPullLoadEnable(true, false);
                    }
                    if (!event.fromCache)
                        pageIndex++;
                }
            } else {
                // On failure the refresh stops and the server message is shown. pageIndex stays on
                // the page that failed.
                listView.stopRefresh();
                ToastUtil.show(event.message);
            }
        }
    }


    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        boolean scrolledToEnd = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Starts a load only after scrolling settles in the end region; resetting the flag
            // requires a fresh near-end scroll before the next load.
            if (!noMoreData && scrolledToEnd && scrollState == SCROLL_STATE_IDLE) {
                listView.startLoadMore();
                scrolledToEnd = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Set when the last visible row is within 3 rows of the end.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                scrolledToEnd = true;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // One row ahead of the data is subtracted, so a click at position 1 reads item 0.
                // Any exception from this lookup or the launch is caught and only printed.
                ScoreCommodityModel item = (ScoreCommodityModel) adapter.getItem((position - 1));
                Intent intent = HuoDongWebViewActivity.newIntent(context, item.getId(), item.getTitle(),
                        item.getUrl(), item.getImg(),
                        "exchange",item.getState());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
