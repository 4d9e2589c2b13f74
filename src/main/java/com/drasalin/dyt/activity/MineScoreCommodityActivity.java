/*
 * Shows the signed-in user's points redemptions in a pull-to-refresh list, with the current points
 * and a link to a points guide page. onCreate sends the user to login when nobody is signed in,
 * then wires the list and asks CommodityHistoryRequester for page 1. CommodityEvent results reach
 * MineCommodityHandler, which is registered in onCreate and unregistered in onDestroy. The handler
 * sets the points, replaces or appends rows and sets the paging state that onRefresh, onLoadMore
 * and the scroll listener share. Tapping a row opens a web detail page.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.ExchangedCommodityAdapter;
import com.drasalin.dyt.manager.CommodityHistoryRequester;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.ScoreCommodityModel;
import com.drasalin.dyt.domain.SignIndexInfo;
import com.drasalin.dyt.event.CommodityEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import me.maxwin.view.XListView;

/**
 * 我的积分兑换
 */
public class MineScoreCommodityActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listView;
    private TextView pointView;
    private TextView emptyView;
    private ExchangedCommodityAdapter commodityAdapter;
    private CommodityHistoryRequester commodityManager = CommodityHistoryRequester.getInstance();
    private MineCommodityHandler commodityHandler = new MineCommodityHandler();
    private RelativeLayout raidersLayout;
    private int page = 1;
    // 是否加载完了
    private boolean noMoreData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a signed-in user, the login screen is started and this one is finished; the
        // setup below still runs, and the points view then shows "0" instead of reading the user.
        boolean login = UserManager.getInstance().isLogin();
        if (!login) {
            startActivity(LoginActivity.createIntent(context));
            finish();
        }
        setContentView(R.layout.activity_mine_score_commodity);
        setTitleText("我的积分兑换");
        commodityHandler.register();
        listView = (XListView) findViewById(R.id.commodity_list);
        emptyView = (TextView) findViewById(R.id.empty_view);
        pointView = (TextView) findViewById(R.id.tv_count);
        raidersLayout = (RelativeLayout) findViewById(R.id.rl_score_raiders);

        if (login) {
            pointView.setText(UserManager.getInstance().getUserInfo().getPoint());
        } else {
            pointView.setText("0");
        }

        listView.setPullRefreshEnable(true);
        // Load-more stays off until a full page of 20 rows arrives.
        listView.setPullLoadEnable(false, true);
        listView.setXListViewListener(this, 0);
        commodityAdapter = new ExchangedCommodityAdapter(this);
        listView.setAdapter(commodityAdapter);

        // The activity itself is the click listener, and onClick routes by this layout's id.
        raidersLayout.setOnClickListener(this);

        listView.startRefresh();
        commodityManager.requestHistory(page);

        listView.setOnItemClickListener(itemClickListener);

        // Wraps the scroll listener in Universal Image Loader's PauseOnScrollListener with both
        // pause flags false, so image loading keeps running during scroll and fling while scroll
        // events still reach scrollListener.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false, scrollListener));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the guide layout is handled here; it opens the points guide web page, with the
        // current uid appended to its address.
        switch (v.getId()) {
            case R.id.rl_score_raiders:
                startActivity(WebViewActivity.createStartIntent(context, "积分攻略", "http://api.app.example/data/guide.html?uid=" + UserManager.getInstance().getUid()));
                break;
        }
    }

    @Override
    public void onRefresh(int id) {
        // Clearing noMoreData and moving page back to 1 lets scrolling load page 2 again after a
        // refresh.
        noMoreData = false;
        page = 1;
        commodityManager.requestHistory(page);
    }

    @Override
    public void onLoadMore(int id) {
        // Asks for the page that the last network answer advanced to; the scroll listener checks
        // noMoreData before this is reached.
        commodityManager.requestHistory(page);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // 减去列表头部所占的位置
                ScoreCommodityModel o = (ScoreCommodityModel) commodityAdapter.getItem(position - 1);
                // Opens the redemption's detail page in a web view, using the row's URL.
                Intent intent = WebViewActivity.createStartIntent(context, "兑换详情", o.getUrl());
                startActivity(intent);
            } catch (Exception e) {
                // A tap on the list header gives index -1; any exception from the lookup or the
                // cast is printed here and the tap is ignored.
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts a load-more when scrolling comes to rest near the bottom and more rows are expected;
     * nearBottom stays set until a load begins.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        boolean nearBottom = false;
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (!noMoreData && nearBottom && scrollState == SCROLL_STATE_IDLE) {
                listView.startLoadMore();
                nearBottom = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The flag is set once the last visible position is within three of the total, for
            // example 10 + 7 or more with 20 rows.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                nearBottom = true;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        commodityHandler.unregister();
    }

    /**
     * Handles redemption history results. Success updates the points text, then replaces rows on
     * page 1 or appends them on later pages. An empty result shows the empty view on page 1 and
     * ends paging otherwise. Failure stops both indicators and toasts the server message.
     */
    private class MineCommodityHandler extends EventHandler {

        public void onEvent(CommodityEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                SignIndexInfo indexInfo = event.data;
                // The points text is taken from every successful response, even one with no rows.
                pointView.setText(indexInfo.point);
                List<ScoreCommodityModel> records = indexInfo.list;
                if (records != null && !records.isEmpty()) {
                    if (page == 1) {
                        commodityAdapter.setData(records);
                        // Only a network page 1 hides the refresh indicator, 1.5 seconds later; a
                        // cached page 1 leaves it spinning.
                        if (!event.fromCache) {
                            commodityHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.stopRefresh();
                                }
                            }, 1500);
                        }
                    } else {
                        commodityAdapter.addData(records);
                    }
                    commodityAdapter.notifyDataSetChanged();
                    // This history uses pages of 20, not 10. A shorter page marks the end. A full
                    // page does not clear noMoreData; only onRefresh does.
                    if (records.size() < 20) {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    } else {
                        listView.setPullLoadEnable(true, false);
                    }

                    // Cached answers leave page unchanged, so a cached page 1 followed by a
                    // network page 1 leaves page at 2.
                    if (!event.fromCache) {
                        page++;
                    }
                } else {
                    if (page == 1) {
                        showEmptyView(listView, emptyView);
                    } else {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    }
                }

            } else {
                listView.stopRefresh();
                // Both indicators are stopped because a failure may answer either a refresh or a
                // load-more; page is unchanged, so the same page can be retried.
                listView.stopLoadMore();
                ToastUtil.show(event.message);
            }
        }
    }

    /**
     * Plain intent with no extras; the login check in onCreate decides what is shown.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MineScoreCommodityActivity.class);
    }
}
