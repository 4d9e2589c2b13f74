/*
 * Shows the top-level shop list as a paged list with pull-to-refresh and automatic loading near
 * the bottom. Each refresh or load asks DiscountDataManager for pageIndex, and the result comes
 * back as a DiscountIndexEvent on the inner handler. Page 1 replaces the adapter's rows, later
 * pages are appended, and pageIndex advances only for results not served from cache. A page
 * shorter than ten rows, or an empty later page, ends paging. A banner header is built once from
 * the first network page's lbs list, and taps on its images or on a row open the linked content or
 * that shop's screen.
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
import com.drasalin.dyt.a.DiscountIndexAdapter;
import com.drasalin.dyt.manager.DiscountDataManager;
import com.drasalin.dyt.manager.JumpCenterHelper;
import com.drasalin.dyt.domain.DiscountIndexInfo;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.event.DiscountIndexEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.UrlOpener;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.BannerView;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 *
 * 商超首页
 *
 */
public class DiscountIndexActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listView;
    /**
     * True once the banner header is in the list; it stops a second header being added and shifts
     * row positions by one in the click listener.
     */
    private boolean bannerAdded;
    private DiscountIndexAdapter adapter;
    private DiscountDataManager dataManager = DiscountDataManager.getInstance();
    /**
     * Next page to request, starting at 1; reset on refresh and advanced after each network page
     * that has rows.
     */
    private int pageIndex = 1;
    private DiscountIndexHandler handler = new DiscountIndexHandler();
    private TextView emptyView;
    /**
     * Set when a page shows the end of the data; blocks the scroll listener from starting another
     * load until a refresh clears it.
     */
    private boolean noMoreData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_index);
        handler.register();

        setTitleText("商超");
        listView = (XListView) findViewById(R.id.discount_list);
        emptyView = (TextView) findViewById(R.id.empty_view);
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled; a result enables it only when a full page arrives.
        listView.setPullLoadEnable(false, true);
        listView.setXListViewListener(this, 0);
        adapter = new DiscountIndexAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
        // Shows the refresh indicator for the initial request; the handler stops it once page 1
        // arrives from the network.
        listView.startRefresh();
        dataManager.getDiscountIndex(pageIndex);
    }

    @Override
    public void onRefresh(int startId) {
        pageIndex = 1;
        noMoreData = false;
        dataManager.getDiscountIndex(pageIndex);
    }

    @Override
    public void onLoadMore(int startId) {
        // pageIndex is already the next page here, since the handler increments it after each
        // network page; for example, after page 1 it is 2.
        dataManager.getDiscountIndex(pageIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    private void addBannerHeader(DiscountIndexInfo info) {
        List<JumpCenterModel> lbsList = info.lbs;
        // Added only once, and only when the result carries at least one banner entry; later
        // refreshes never add it again.
        if (!bannerAdded && lbsList != null && !lbsList.isEmpty()) {
            View headerView = View.inflate(context, R.layout.view_news_banner_head, null);
            BannerView bannerView = (BannerView) headerView.findViewById(R.id.banner_view);
            bannerView.setData((ArrayList)lbsList);
            // Banner taps come back to onClick below.
            bannerView.setOnClickListener(this);
            listView.addHeaderView(headerView);
            bannerAdded = true;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Subtracts 1, or 2 when the banner header is present; for example, with the
                // banner, position 2 maps to adapter item 0. A bad position throws, and the tap is
                // ignored.
                int index = bannerAdded ? position - 2 : position - 1;
                DiscountIndexInfo.ListEntity listEntity = (DiscountIndexInfo.ListEntity) adapter.getItem(index);
                Intent intent = DiscountShopActivity.createIntent(context, listEntity.getId(), listEntity.getName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Armed by onScroll near the bottom. A load starts only once scrolling stops, and the flag
        // is then cleared, so one fling starts at most one load.
        boolean shouldLoad = false;
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (!noMoreData && shouldLoad && scrollState ==  SCROLL_STATE_IDLE) {
                listView.startLoadMore();
                shouldLoad = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Armed when the last visible row is 3 or fewer short of the total. Example: 20 rows,
            // first 10, 7 visible: 17.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                shouldLoad = true;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_middle_imageview :
                // Banner views carry their JumpCenterModel as the tag; "web" types open the URL
                // directly, and every other type goes through JumpCenterHelper.
                JumpCenterModel commonModel = (JumpCenterModel) v.getTag();
                if (commonModel.getTypes().equals("web")) {
                    UrlOpener.open(context, commonModel.getUrl());
                } else {
                    JumpCenterHelper.getInstance().jump(context, commonModel);
                }
                break;
        }
    }

    private class DiscountIndexHandler extends EventHandler {

        public void onEvent(DiscountIndexEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                List<DiscountIndexInfo.ListEntity> list = event.data.getList();

                if (list != null && !list.isEmpty()) {
                    // Cached page 1 replaces the list without posting stopRefresh() or advancing the page,
                    // so the network page 1 replaces it again.
                    if (pageIndex == 1) {
                        int delay = 1;
                        if (!event.fromCache) {
                            delay = 2000;
                        }

                        if (!event.fromCache) {
                            addBannerHeader(event.data);
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    listView.stopRefresh();
                                }
                            }, delay);
                        }
                        adapter.setData(list);
                    } else {
                        adapter.appendData(list);
                    }
                    adapter.notifyDataSetChanged();
                    // Fewer than ten rows marks the last page: 7 rows end paging, while 10 keep
                    // load-more enabled.
                    if (list.size() < 10) {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    } else {
                        listView.setPullLoadEnable(true, false);
                    }
                    if (!event.fromCache) {
                        pageIndex++;
                    }
                } else {
                    // An empty first page shows the empty view; an empty later page just ends
                    // paging.
                    if (pageIndex == 1) {
                        showEmptyView(listView, emptyView);
                    } else {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    }
                }
            } else {
                // On failure the refresh indicator stops at once and the server message is shown.
                // pageIndex is unchanged, so the same page is requested again.
                listView.stopRefresh();
                ToastUtil.show(event.message);
            }
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, DiscountIndexActivity.class);
    }
}
