/*
 * Shows shops near the user for one category taken from the intent, paging them into a
 * pull-to-refresh list while a separate location lookup fills the address label. onCreate
 * registers the event handler, then sends the first page request and a location request; replies
 * come back to the handler as NearByShopEvent and LocationEvent. currentPage and noMoreData are
 * shared by the refresh and load-more callbacks, the scroll listener and the handler. Refresh
 * resets them, the handler advances the page and sets noMoreData, and the scroll listener reads
 * noMoreData before starting a load more.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.a.ShopListAdapter;
import com.drasalin.dyt.manager.FavoriteManager;
import com.drasalin.dyt.manager.LocationManager;
import com.drasalin.dyt.domain.NearByTopItem;
import com.drasalin.dyt.domain.ShopModel;
import com.drasalin.dyt.event.LocationEvent;
import com.drasalin.dyt.event.NearByShopEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import me.maxwin.view.XListView;

/**
 * 附近搜索列表
 */
public class NearBySearchActivity extends BaseActivity implements XListView.IXListViewListener {


    /**
     * Intent key for the serialized NearByTopItem. onCreate reads it and uses its name at once, so
     * the extra must be present; createIntent is the way to supply it.
     */
    public static final String EXTRA_SHOP_MODEL = "shop_model";

    //顶部的model
    private NearByTopItem nearByTopItem;

    //下面的列表view
    private XListView listView;

    //下面的商店列表adapter
    private ShopListAdapter adapter;

    private NearBySearchHandler handler;

    private FavoriteManager nearByManager;

    private TextView emptyView;

    private TextView locationText;

    private ImageView refreshButton;


    /**
     * Next page to request, counting from 1. It only advances after a network page with items
     * arrives, so onLoadMore asks for the page after the last one shown.
     */
    private int currentPage = 1;

    /**
     * Set when a page returns fewer than 20 items or none. While set, the scroll listener starts
     * no load more, until onRefresh clears it.
     */
    private boolean noMoreData;

    private RelativeLayout searchParent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nearByManager = FavoriteManager.getInstance();
        handler = new NearBySearchHandler();

        noMoreData = false;

        setContentView(R.layout.activity_near_by_search);
        // Registered before either request below, so no reply event is missed.
        handler.register();

        nearByTopItem = (NearByTopItem) getIntent().getSerializableExtra(EXTRA_SHOP_MODEL);
        setTitleText("附近" + nearByTopItem.name);

        showRightLabel("添加");

        listView = (XListView) findViewById(R.id.shop_search_list);
        emptyView = (TextView) findViewById(R.id.empty_view);
        locationText = (TextView) findViewById(R.id.tv_location);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh_location);
        searchParent = (RelativeLayout) findViewById(R.id.rl_search_parent);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false, true);
        listView.setXListViewListener(this, 0);


        adapter = new ShopListAdapter(this);
        listView.setAdapter(adapter);

        searchParent.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        listView.setOnItemClickListener(itemClickListener);


        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false, scrollListener));


        // Shows the refresh header at once; the handler stops it when page 1 arrives.
        listView.startRefresh();

        nearByManager.requestNearByShops(nearByTopItem.id, currentPage);
        // Runs alongside the shop request. Its LocationEvent only updates the address text and
        // re-enables the refresh button.
        LocationManager.getInstance().requestLocation();

    }

    @Override
    protected void onRightClick() {
        startActivity(AddShopActivity.newIntent(context));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == refreshButton) {

            // Stays disabled until a LocationEvent arrives, so repeated taps cannot stack location
            // requests.
            refreshButton.setEnabled(false);
            locationText.setText("定位中");
            LocationManager.getInstance().requestLocation();

        } else if (v == searchParent) {
            startActivity(ShopSearchActivity.createIntent(context));
        }
    }


    //=============================== 开始下拉刷新或上拉加载 ====================================================
    @Override
    public void onRefresh(int id) {

        // Restarting at page 1 makes the handler replace the adapter's items instead of appending.
        currentPage = 1;
        noMoreData = false;
        nearByManager.requestNearByShops(nearByTopItem.id, currentPage);
    }

    @Override
    public void onLoadMore(int id) {
        // currentPage already points past the last loaded page, so no increment is needed here.
        nearByManager.requestNearByShops(nearByTopItem.id, currentPage);
    }


    //=============================== 滚动到一定位置加载下一页 ====================================================

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Latched by onScroll and cleared only after a load more starts. A load therefore fires
        // once scrolling stops near the end, not on every scroll frame.
        boolean isNearEnd = false;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

            if (!noMoreData && isNearEnd && i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                listView.startLoadMore();
                isNearEnd = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // True once the last visible row is within three of the end, e.g. first 10 + 7 or more
            // visible against 20 items.
            if (firstVisibleItem + visibleItemCount >= (totalItemCount - 3)) {
                isNearEnd = true;
            }
        }

    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The XListView header row sits at position 0, so position - 1 is the adapter
                // index. The catch absorbs taps on rows that map to no shop.
                ShopModel shopModel = (ShopModel) adapter.getItem(position - 1);
                Intent intent = HuoDongWebViewActivity.newIntent(context, shopModel.getId(), shopModel.getName(), shopModel.getUrl(),
                        shopModel.getLogo(), "shop", null);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the only intent shape onCreate accepts: the chosen top item under EXTRA_SHOP_MODEL.
     */
    public static Intent createIntent(Context context, NearByTopItem nearByTopItem) {
        Intent intent = new Intent(context, NearBySearchActivity.class);
        intent.putExtra(EXTRA_SHOP_MODEL, nearByTopItem);
        return intent;
    }


    private class NearBySearchHandler extends EventHandler {

        public void onEvent(LocationEvent event) {

            // A null or empty address counts as a failed lookup.
            if (TextUtils.isEmpty(event.address)) {
                locationText.setText("定位失败");
            } else {

                // Drops the leading two-character country name 中国, so only the rest of the address
                // is shown.
                if (event.address.startsWith("中国")) {
                    event.address = event.address.substring(2);
                }
                locationText.setText(event.address);

            }
            refreshButton.setEnabled(true);
        }

        public void onEvent(NearByShopEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                List<ShopModel> newsNearbyList = event.data.list;
                if (newsNearbyList != null && !newsNearbyList.isEmpty()) {

                    // Page 1 (first load or refresh) replaces the list; later pages append.
                    if (currentPage == 1) {
                        adapter.setItems(newsNearbyList);

                        // Only a network reply ends the refresh, 1.5 s later. A cached page shown
                        // first leaves the spinner running until the fresh page arrives.
                        if (!event.fromCache) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.stopRefresh();
                                }
                            }, 1500);
                        }

                    } else {
                        adapter.addItems(newsNearbyList);
                    }

                    adapter.notifyDataSetChanged();
                    // 20 counts as a full page. A shorter page means the end is reached, so load
                    // more is switched off; a full page switches it on.
                    if (newsNearbyList.size() < 20) {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    } else {
                        listView.setPullLoadEnable(true, false);
                    }

                    // Cached data does not advance the page. The following network reply for the
                    // same page therefore replaces it instead of being appended as the next page.
                    if (!event.fromCache) {
                        currentPage++;
                    }

                } else {
                    // No items: page 1 shows the empty view, while a later page only marks the end
                    // of the list.
                    if (currentPage == 1) {
                        showEmptyView(listView, emptyView);
                        if (!event.fromCache) {
                            listView.stopRefresh();
                        }
                    } else {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    }
                }

            } else {
                // A non-success code shows the server message and ends the refresh. Page and list
                // stay as they were.
                ToastUtil.show(event.message);
                listView.stopRefresh();
            }
        }
    }
}
