/*
 * Lists the signed-in user's businesses in an XListView with pull-to-refresh and paged loading
 * through UserManager. onCreate fetches the first page, onRefresh resets page to 1 and onLoadMore
 * asks for the current page. Each reply arrives as a BusinessEvent in BusinessHandler, which
 * replaces or appends the adapter's list and advances page. Once a page has fewer than 10 items it
 * turns load-more off, sets loading to stop scroll-triggered loads and adds an end footer. The
 * scroll listener starts load-more when the list comes to rest within three rows of its end.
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
import com.drasalin.dyt.adapter.BusinessAdapter;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.BusinessModel;
import com.drasalin.dyt.event.BusinessEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

import java.util.ArrayList;
import java.util.Collection;

import me.maxwin.view.XListView;

/**
 * 我的商家列表
 */
public class MineBusinessActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Lists the user's businesses with pull to refresh and paged loading. onRefresh handles refresh and
     * onLoadMore handles load more.
     */
    private XListView listView;
    private BusinessAdapter adapter;
    private TextView emptyView;

    private UserManager userManager = UserManager.getInstance();
    private int page = 1;

    private BusinessHandler handler = new BusinessHandler();
    /**
     * True means no more pages; it blocks scroll-triggered loading until onRefresh clears it.
     */
    private boolean loading = false;
    /**
     * Kept so the end footer is inflated and added only once, however many short pages arrive.
     */
    private View endFooter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_business);

        setTitleText("我的商家");

        handler.register();

        listView = (XListView) findViewById(R.id.shop_list);
        emptyView = (TextView) findViewById(R.id.empty_view);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false, true);
        listView.setXListViewListener(this, 0);
        adapter = new BusinessAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
        // Shows the refresh indicator while the first page is fetched directly, without going
        // through onRefresh.
        listView.startRefresh();
        userManager.loadBusinessList(page);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // position is offset by one for the pull-to-refresh header row at the top of the
                // list; any exception, such as a tap on a row with no business, is printed and the
                // tap is ignored.
                BusinessModel info = (BusinessModel) adapter.getItem(position - 1);
                Intent intent = MineBusinessDetailActivity.createIntent(context, info);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Set by onScroll near the end of the list and used up at the next idle state, so one
        // approach to the end starts one load.
        boolean shouldLoadMore = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (!loading) {
                // A scrollState of 0 is the idle state, so loading starts only after scrolling
                // stops.
                if (shouldLoadMore && scrollState == 0) {
                    listView.startLoadMore();
                    shouldLoadMore = false;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: 20 rows with 8 visible from row 10 gives 18 >= 17, so the next idle state
            // loads more.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                shouldLoadMore = true;
            }
        }
    };


    // 下拉刷新
    @Override
    public void onRefresh(int id) {
        page = 1;
        // Clearing loading lets scroll-triggered paging start again after an earlier reply reached
        // the end.
        loading = false;
        userManager.requestBusinessList(page);
    }

    // 加载更多
    @Override
    public void onLoadMore(int id) {
        // page was already advanced by the last successful reply, so this asks for the next unseen
        // page.
        userManager.requestBusinessList(page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MineBusinessActivity.class);
    }


    private class BusinessHandler extends EventHandler {
        /**
         * Example: page 1 returns 10 items, so load-more stays on and page becomes 2; page 2
         * returns 4, which are appended, the end footer appears and page becomes 3. An empty page
         * 1 shows the empty view, an empty later page only turns load-more off, and a failure
         * stops the refresh and shows the server message.
         */
        public void onEvent(BusinessEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                ArrayList<BusinessModel> list = event.list;
                if (list != null && !list.isEmpty()) {
                    if (page == 1) {
                        // The refresh indicator closes 1500 ms after a non-empty first page
                        // arrives.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.stopRefresh();
                            }
                        }, 1500);
                        adapter.setList(list);
                    } else {
                        adapter.addList((Collection) list);
                    }

                    adapter.notifyDataSetChanged();

                    if(list.size() < 10){
                        listView.setPullLoadEnable(false,false);
                        loading = true;
                        if (endFooter == null) {
                            endFooter = View.inflate(MineBusinessActivity.this.context,R.layout.view_my_business_foot,null);
                            listView.addFooterView(endFooter);
                        }
                    }else {
                        listView.setPullLoadEnable(true, false);
                    }
                    page++;
                } else {
                    if (page == 1) {
                        showEmptyView(listView, emptyView);
                        listView.stopRefresh();
                    } else {
                        listView.setPullLoadEnable(false, false);
                        loading = true;
                    }
                }
            } else {
                listView.stopRefresh();
                ToastUtil.show(event.message);
            }
        }

    }
}
