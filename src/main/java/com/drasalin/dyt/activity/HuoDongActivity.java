/*
 * Shows the list of current activities, loaded page by page. The first network page may also add a
 * banner header built from its lbs list. onCreate registers ActivityHandler and requests page 1.
 * The handler fills or extends the adapter, adds the banner once, and advances pageIndex only for
 * non-cached results. There is no scroll listener here, so more pages load only through the list's
 * own pull-to-load, which is turned on after a full page of 10. Tapping a row opens
 * HuoDongWebViewActivity, banner clicks arrive in onClick, and the right label opens
 * HuoDongHistoryActivity.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.ActivityAdapter;
import com.drasalin.dyt.manager.ActivityRequester;
import com.drasalin.dyt.manager.JumpCenterHelper;
import com.drasalin.dyt.domain.ActivityModel;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.event.ActivityListEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.UrlOpener;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.CommonBannerView;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 活动页面
 */
public class HuoDongActivity extends BaseActivity implements XListView.IXListViewListener {

    private ActivityAdapter adapter;
    private XListView listView;
    private TextView emptyView;
    private ActivityRequester requester = ActivityRequester.getInstance();
    private ActivityHandler handler = new ActivityHandler();
    /**
     * Next page to request. It is reset by onRefresh and advanced after each non-cached page with
     * items.
     */
    private int pageIndex = 1;
    /**
     * True once the banner header is in the list. It stops addBannerHeader from adding a second
     * banner, and it shifts row click positions by one.
     */
    private boolean hasBannerHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        setTitleText("活动");
        showRightLabel("历史");

        // Registered before the first request so that its reply is received.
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
        requester.requestActivities(pageIndex);
    }

    @Override
    public void onRefresh(int id) {
        // Refresh restarts at page 1 but keeps any banner already added.
        pageIndex = 1;
        requester.requestActivities(pageIndex);
    }

    @Override
    public void onLoadMore(int id) {
        requester.requestActivities(pageIndex);
    }

    @Override
    protected void onRightClick() {
        startActivity(HuoDongHistoryActivity.getStartIntent(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    /**
     * This is the click listener given to the banner view. For a view with id
     * activity_middle_imageview, the tag is read as a JumpCenterModel: type "web" opens its URL,
     * and any other type is handed to JumpCenterHelper.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_middle_imageview:
                JumpCenterModel jumpModel = (JumpCenterModel) v.getTag();
                if (jumpModel.getTypes().equals("web")) {
                    UrlOpener.open(context, jumpModel.getUrl());
                } else {
                    JumpCenterHelper.getInstance().jump(context, jumpModel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds the banner only if none exists yet and the event carries a non-empty lbs list. If no
     * banner is added, a later network page 1 can still add one.
     */
    private void addBannerHeader(ActivityListEvent event) {
        List<JumpCenterModel> list = event.data.lbs;   //轮播图
        if (!hasBannerHeader && list != null && !list.isEmpty()) {
            View headView = View.inflate(context, R.layout.view_discount_headview, null);
            CommonBannerView bottomBanner = (CommonBannerView) headView.findViewById(R.id.banner_view);
            bottomBanner.setData((ArrayList) list);
            bottomBanner.setOnClickListener(this);
            listView.addHeaderView(headView);
            hasBannerHeader = true;
        }
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, HuoDongActivity.class);
    }

    private class ActivityHandler extends EventHandler {
        public void onEvent(ActivityListEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                // A null data object is treated like an empty list in the else branch below.
                if (event.data != null) {
                    List<ActivityModel> list = event.data.list;
                    // An empty list shows the empty view on page 1; a later one stops loading more.
                    if (list == null || list.isEmpty()) {
                        // Only network results close the refresh header here; a cached empty page
                        // leaves it open for the network reply.
                        if (!event.fromCache) listView.stopRefresh();
                        if (pageIndex == 1)
                            showEmptyView(listView, emptyView);
                        else
                            listView.setPullLoadEnable(false, false);
                    } else {
                        // Page 1 replaces the rows, and its network copy adds the banner and
                        // closes the refresh header after 1500 ms. Later pages append.
                        if (pageIndex == 1) {
                            adapter.setData(list);
                            if (!event.fromCache) {
                                addBannerHeader(event);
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
                        // Pages here hold 10 items. A page of 10 keeps pull-to-load on, and a page
                        // of 7 turns it off.
                        if (list.size() < 10) {
                            listView.setPullLoadEnable(false, false);
                        } else {
                            listView.setPullLoadEnable(true, false);
                        }
                        if (!event.fromCache)
                            pageIndex++;
                    }
                } else {
                    if (!event.fromCache) listView.stopRefresh();
                    if (pageIndex == 1)
                        showEmptyView(listView, emptyView);
                    else
                        listView.setPullLoadEnable(false, false);
                }
            } else {
                // On failure the refresh stops, the message is shown, and pageIndex is left
                // unchanged.
                listView.stopRefresh();
                ToastUtil.show(event.message);
            }
        }
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                final int HEADER_SIZE = 1;
                int headViewOffset = hasBannerHeader ? 1 : 0;
                // Removes one header row and, when present, the banner row. For example, with a
                // banner, position 2 maps to item 0; positions 0 and 1 go negative and the click
                // is ignored.
                position = position - HEADER_SIZE - headViewOffset;
                if (position < 0) return;
                // Any exception from the lookup or the launch is caught and only printed.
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
