/*
 * Shows the signed-in user's own published posts in a pull-to-refresh list, headed by their
 * avatar, nickname and a total count. onCreate wires the list, fills the header from the locally
 * held user info and requests page 1 through PeopleLiveManager. Results come back as
 * PeopleLiveEvent objects to MinePublishHandler, which is registered in onCreate and unregistered
 * in onDestroy. The handler, onRefresh, onLoadMore and the scroll listener share page and
 * noMoreData: pull-to-refresh resets both, each network response advances page, and a short or
 * empty page sets noMoreData so scrolling stops asking for more. Tapping a row opens its detail
 * page.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.PeopleLiveAdapter;
import com.drasalin.dyt.manager.PeopleLiveManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.MinePublishInfo;
import com.drasalin.dyt.domain.PeopleLiveModel;
import com.drasalin.dyt.domain.UserInfo;
import com.drasalin.dyt.event.PeopleLiveEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ImageOptions;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import me.maxwin.view.XListView;

/**
 * 我的民声
 */
public class MinePeopleLiveActivity extends BaseActivity implements
        XListView.IXListViewListener {

    private CircleImageView headImage;
    private TextView nickView;
    private TextView countView;
    private XListView listView;
    private TextView emptyView;
    private PeopleLiveAdapter adapter;
    /**
     * Shared manager that sends the list requests; this activity reads their results only from the
     * events delivered to publishHandler.
     */
    private PeopleLiveManager peopleLiveManager = PeopleLiveManager.getInstance();
    private MinePublishHandler publishHandler = new MinePublishHandler();
    /**
     * This is the next page to request. It starts at 1, onRefresh resets it to 1, and it advances only
     * after a response that did not come from the cache.
     */
    private int page = 1;
    // 是否加载完了
    private boolean noMoreData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_publish);
        setTitleText("我的民声");
        // Registered before requestMineList is called at the end of onCreate, so the handler is
        // already listening when the first result arrives.
        publishHandler.register();
        listView = (XListView) findViewById(R.id.mine_publish);
        emptyView = (TextView) findViewById(R.id.empty_view);
        countView = (TextView) findViewById(R.id.tv_count);
        headImage = (CircleImageView) findViewById(R.id.iv_user_head);
        nickView = (TextView) findViewById(R.id.tv_user_nick);
        adapter = new PeopleLiveAdapter(this, true);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Load-more starts off and is turned on only by the handler, after a full page arrives.
        listView.setPullLoadEnable(false, true);
        listView.setXListViewListener(this, 0);
        listView.setOnItemClickListener(itemClickListener);

        // The header is filled from the locally held user, so it shows before any response; an
        // empty avatar URL leaves the image view as laid out.
        UserInfo u = UserManager.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(u.getUserimg())) {
            ImageLoader.getInstance().displayImage(u.getUserimg(), headImage, ImageOptions.getOptions());
        }
        nickView.setText(u.getNick());

        // Shows the refresh indicator for the first load; a successful network page 1 hides it 1.5
        // seconds later, and a failure hides it at once.
        listView.startRefresh();
        peopleLiveManager.requestMineList(page);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Receives list results. On success it updates the count and then picks a case: a total of 0
     * shows the empty view, a non-empty list fills or extends the adapter, and an empty list with
     * a non-zero total ends paging. A failed event stops the refresh indicator and toasts the
     * server message.
     */
    private class MinePublishHandler extends EventHandler {

        public void onEvent(PeopleLiveEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                MinePublishInfo info = event.data;
                countView.setText(String.valueOf(info.count));
                List<PeopleLiveModel> list = event.data.list;
                if (info.count == 0) {
                    showEmptyView(listView, emptyView);
                } else if (list != null && !list.isEmpty()) {
                    // Page 1 replaces the rows, so fresh network rows take the place of cached
                    // ones instead of being appended after them.
                    if (page == 1) {
                        adapter.setData(list);
                        // Only a network answer stops the indicator, 1.5 seconds later; a cached
                        // page 1 leaves it running.
                        if (!event.fromCache) {
                            publishHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.stopRefresh();
                                }
                            }, 1500);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.addData(list);
                        adapter.notifyDataSetChanged();
                    }

                    // A page shorter than 10 is taken as the last one. For example, 7 rows set
                    // noMoreData and disable load-more. A full page does not clear noMoreData;
                    // only onRefresh does.
                    if (list.size() < 10) {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    } else {
                        listView.setPullLoadEnable(true, false);
                    }

                } else {
                    // Reached when the total is non-zero but this page returned nothing, for
                    // example a load-more past the last row; paging then stops.
                    noMoreData = true;
                    listView.setPullLoadEnable(false, false);
                }

                // Cached answers do not advance the page, so the network answer for the same page
                // is still applied as that page; a cached page 1 followed by a network page 1
                // leaves page at 2, not 3.
                if (!event.fromCache) {
                    page++;
                }
            } else {
                // Only the refresh indicator is stopped; page and noMoreData keep their values, so
                // the same page can be requested again.
                listView.stopRefresh();
                ToastUtil.show(event.message);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        publishHandler.unregister();
    }

    @Override
    public void onRefresh(int id) {
        // Resetting both lets scrolling request page 2 again after a refresh, even if an earlier
        // short page had set noMoreData.
        page = 1;
        noMoreData = false;
        peopleLiveManager.requestMineList(page);
    }

    @Override
    public void onLoadMore(int id) {
        // Requests the page that the last network answer advanced to; this method has no guard,
        // because the scroll listener checks noMoreData before starting a load.
        peopleLiveManager.requestMineList(page);
    }


    /**
     * Starts a load-more when a scroll comes to rest near the bottom; nearBottom records that
     * onScroll saw the end region and stays set until a load is started.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        boolean nearBottom = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Waiting for SCROLL_STATE_IDLE gives one load per resting scroll rather than one per
            // scroll callback.
            if (!noMoreData && nearBottom && scrollState == SCROLL_STATE_IDLE) {
                listView.startLoadMore();
                nearBottom = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The flag is set once the last visible position is within three of the total. With 20
            // rows, a first visible of 10 and 7 or more visible sets it.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                nearBottom = true;
            }
        }
    };


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // 减去列表头部所占的位置
                PeopleLiveModel m = (PeopleLiveModel) adapter.getItem(position - 1);
                // Opens the detail web page for the tapped post, passing its id and URL with a
                // fixed type string.
                Intent intent = HuoDongWebViewActivity.newIntent(context, m.getId(), "详情", m.getUrl(),
                        null, "broke", null);
                startActivity(intent);
            } catch (Exception e) {
                // A tap on the header gives index -1; any exception from the lookup or the cast is
                // printed here and the tap is ignored.
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a plain intent with no extras, because the screen reads the signed-in user from
     * UserManager.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MinePeopleLiveActivity.class);
    }
}
