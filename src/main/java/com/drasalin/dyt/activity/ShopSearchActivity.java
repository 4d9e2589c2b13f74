/*
 * Searches shops by keyword and shows the results in a paged pull-to-refresh list, along with the
 * device's current address. A search tap or a pull refresh resets paging to page 1 and asks
 * ShopSearchManager for that page. When scrolling comes to rest near the list end, a load of the
 * current page starts. Results and location fixes both arrive on the inner SearchShopHandler,
 * which replaces or appends list data, advances page and decides whether more data can load. The
 * right label opens AddShopActivity, and tapping a row opens that shop's web page.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.a.ShopListAdapter;
import com.drasalin.dyt.manager.LocationHelper;
import com.drasalin.dyt.manager.ShopSearchManager;
import com.drasalin.dyt.domain.ShopModel;
import com.drasalin.dyt.event.LocationEvent;
import com.drasalin.dyt.event.ShopSearchEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

import java.util.List;

import me.maxwin.view.XListView;

public class ShopSearchActivity extends BaseActivity implements XListView.IXListViewListener {
    private TextView searchButton;
    private EditText keywordInput;
    private XListView listView;
    private TextView emptyView;
    private ShopListAdapter adapter;
    private ImageView locationRefresh;
    private TextView locationText;
    private ShopSearchManager shopSearchManager = ShopSearchManager.getInstance();
    /**
     * Once true, it stops scrollListener from triggering further loads. A new search or a pull refresh
     * (onRefresh) resets it.
     */
    private boolean noMoreData = false;
    /**
     * Next page to request; it is 1 after a search or refresh, and it is raised only after a
     * non-cached, non-empty result.
     */
    private int page = 1;
    /**
     * Kept from the last search tap so that refresh and load-more repeat the same query.
     */
    private String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_search);
        setTitleText("商户搜索");
        showRightLabel("添加");

        searchHandler.register();

        searchButton = (TextView) findViewById(R.id.tv_search);
        keywordInput = (EditText) findViewById(R.id.et_key);
        listView = (XListView) findViewById(R.id.shop_search_list);
        emptyView = (TextView) findViewById(R.id.empty_view);
        locationRefresh = (ImageView) findViewById(R.id.iv_refresh_location);
        locationText = (TextView) findViewById(R.id.tv_location);

        adapter = new ShopListAdapter(context);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false, true);
        // The id 0 given here is handed back to onRefresh and onLoadMore, which ignore it.
        listView.setXListViewListener(this, 0);

        searchButton.setOnClickListener(this);
        locationRefresh.setOnClickListener(this);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);

        LocationHelper.getInstance().startLocation();
    }

    @Override
    protected void onRightClick() {
        startActivity(AddShopActivity.newIntent(context));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == locationRefresh) {
            // The button stays disabled until the LocationEvent handler re-enables it, so taps are
            // blocked while a request is pending.
            locationRefresh.setEnabled(false);
            locationText.setText("定位中");
            LocationHelper.getInstance().startLocation();
        } else if (view == searchButton) {
            keyword = keywordInput.getText().toString().trim();

            if (TextUtils.isEmpty(keyword)) {
                ToastUtil.show("店家名称或关键词不能为空");
            } else {
                page = 1;
                noMoreData = false;

                hideSoftInput();

                showLoading("搜索中");
                shopSearchManager.searchShop(keyword, page);
            }
        }
    }

    @Override
    public void onRefresh(int id) {
        page = 1;
        noMoreData = false;
        shopSearchManager.searchShop(keyword, page);
    }

    /**
     * Uses page as the last result left it, so no increment is needed here.
     */
    @Override
    public void onLoadMore(int id) {
        shopSearchManager.searchShop(keyword, page);
    }

    private class SearchShopHandler extends EventHandler {
        public void onEvent(LocationEvent e) {
            if (TextUtils.isEmpty(e.address)) {
                locationText.setText("定位失败");
            } else {
                if (e.address.startsWith("中国")) {
                    // Drops the two-character country prefix so that only the rest of the address
                    // is shown.
                    e.address = e.address.substring(2);
                }

                locationText.setText(e.address);
            }

            locationRefresh.setEnabled(true);
        }

        public void onEvent(ShopSearchEvent e) {
            dismissLoading();

            if (e.code == ServerCode.SUCCESS) {
                List<ShopModel> list = e.result.list;

                if (list != null && !list.isEmpty()) {
                    // page equals 1 only for the first page of a search or refresh, so that data
                    // replaces the adapter's contents; later pages are appended.
                    if (page == 1) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.setData(list);

                        // Only for a network result is the list's stopRefresh() call scheduled, 1500 ms
                        // later.
                        if (!e.fromCache) searchHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.stopRefresh();
                            }
                        }, 1500);
                    } else {
                        adapter.addData(list);
                    }

                    adapter.notifyDataSetChanged();

                    // 20 is treated as a full page, and a shorter page means the end was reached.
                    // For example, 20 items on page 1 enable loading and move page to 2; 7 items
                    // on page 2 are appended, set noMoreData and disable loading.
                    if (list.size() < 20) {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    } else {
                        listView.setPullLoadEnable(true, false);
                    }

                    // Only a network result advances page; after a cached result, the next request
                    // still asks for the same page.
                    if (!e.fromCache) ++page;
                } else {
                    // An empty first page shows the empty view; an empty later page only marks the
                    // end of the data.
                    if (page == 1) {
                        showEmptyView(listView, emptyView);
                        if (!e.fromCache) listView.stopRefresh();
                    } else {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    }
                }
            } else {
                ToastUtil.show(e.message);
                listView.stopRefresh();
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The list position is shifted down by one before indexing the adapter. Any
                // exception, such as an index out of range, is printed and the tap opens nothing.
                ShopModel model = (ShopModel) adapter.getItem(position - 1);
                Intent intent = HuoDongWebViewActivity.newIntent(context, model.getId(), model.getName(), model.getUrl(), model.getLogo(), "shop", null);

                startActivity(intent);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        boolean isNearBottom = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // This sets once within three of the end. For example, with 23 items, first 12 and 8
            // or more visible. The flag stays set until the load below clears it.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                isNearBottom = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // once scrolling stops near the end, load the next page
            if (!noMoreData && isNearBottom) {
                // 0 is AbsListView.OnScrollListener.SCROLL_STATE_IDLE.
                if (scrollState == 0) {
                    listView.startLoadMore();
                    // Clearing the flag means a further load needs another onScroll call that
                    // lands within three items of the end.
                    isNearBottom = false;
                }
            }
        }
    };

    /**
     * Besides receiving events, this handler's postDelayed schedules the delayed stopRefresh in
     * the search-result handler.
     */
    private SearchShopHandler searchHandler = new SearchShopHandler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchHandler.unregister();
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ShopSearchActivity.class);
        return intent;
    }

}
