/*
 * Shows one shop's header and its paged list of items, each opening in a web view. The shop id and
 * title come either from a JumpCenterModel extra or from the two extras createIntent sets. Refresh
 * and scroll-triggered loads ask DiscountDataManager for pageIndex. The DiscountShopEvent handler
 * stores the shop, replaces or appends rows, builds the header once from the first network page,
 * and ends paging on a short or empty page. Unlike the index screen, pageIndex advances only when
 * a full network page arrives. Taps on the header's shop row or banner images are routed through
 * onClick.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.a.DiscountShopAdapter;
import com.drasalin.dyt.manager.DiscountDataManager;
import com.drasalin.dyt.manager.JumpCenterHelper;
import com.drasalin.dyt.domain.DiscountShopInfo;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.event.DiscountShopEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.UrlOpener;
import com.drasalin.dyt.util.ImageOptions;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.CommonBannerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 商超详情
 *
 */
public class DiscountShopActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Extra keys written by createIntent and read in onCreate when no JumpCenterModel extra is
     * present.
     */
    private static final String EXTRA_ID_KEY = "extra_id";
    private static final String EXTRA_TITLE_KEY = "extra_title";
    private XListView listView;
    /**
     * True once the shop header (banner plus shop row) is in the list; it prevents a second header
     * and decides what an empty first page shows.
     */
    private boolean bannerAdded;
    private DiscountShopAdapter adapter;
    private DiscountDataManager dataManager = DiscountDataManager.getInstance();
    private int pageIndex = 1;
    /**
     * Id of the shop whose items are requested on every refresh and load.
     */
    private String shopId;
    private TextView emptyView;
    private DiscountShopHandler handler = new DiscountShopHandler();
    private boolean noMoreData = false;
    /**
     * Shop from the latest successful event; the header is built only once it is set, and the
     * shop-row tap reads its id, name, url and logo.
     */
    private DiscountShopInfo.ShopEntity shop;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_shop);
        handler.register();

        // 获取传递信息
        jumpCenterModel = (JumpCenterModel) getIntent().getSerializableExtra("jump_center_model");
        if (jumpCenterModel != null) {
            setTitleText(jumpCenterModel.getTitle());
            shopId = jumpCenterModel.getAttr();
        } else {
            setTitleText(getIntent().getStringExtra(EXTRA_TITLE_KEY));
            shopId = getIntent().getStringExtra(EXTRA_ID_KEY);
        }
        listView = (XListView) findViewById(R.id.discount_list);
        emptyView = (TextView) findViewById(R.id.empty_view);
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled until a result shows a full page.
        listView.setPullLoadEnable(false, true);
        listView.setXListViewListener(this, 0);
        adapter = new DiscountShopAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.startRefresh();
        dataManager.getDiscountShop(shopId, pageIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_item_parent :
                // This row lives in the header, which addShopHeader builds only when shop is set;
                // the page opens with the shop's id, name, url and logo and the type "shop".
                Intent intent = HuoDongWebViewActivity.newIntent(context, shop.getId(), shop.getName(),
                        shop.getUrl(), shop.getLogo(), "shop", null);
                startActivity(intent);
                break;
            case R.id.activity_middle_imageview :
                JumpCenterModel commonModel = (JumpCenterModel) v.getTag();
                // Banner taps: "web" types open the URL directly, and any other type goes through
                // JumpCenterHelper.
                if (commonModel.getTypes().equals("web")) {
                    UrlOpener.open(context, commonModel.getUrl());
                } else {
                    JumpCenterHelper.getInstance().jump(context, commonModel);
                }
                break;
        }
    }

    @Override
    public void onRefresh(int startId) {
        pageIndex = 1;
        noMoreData = false;
        // Refresh restarts at page 1 and re-enables paging by clearing noMoreData.
        dataManager.getDiscountShop(shopId, pageIndex);
    }

    @Override
    public void onLoadMore(int startId) {
        // pageIndex already names the next page, as the handler advances it after each full
        // network page.
        dataManager.getDiscountShop(shopId, pageIndex);
    }

    private void addShopHeader(DiscountShopEvent event) {
        // Runs once per screen and only with a known shop; later refreshes reuse the first header.
        if (shop == null || bannerAdded) {
            return;
        }
        View headerView = View.inflate(context, R.layout.view_discount_headview, null);
        CommonBannerView bannerView = (CommonBannerView) headerView.findViewById(R.id.banner_view);
        List<JumpCenterModel> jumpCenterModels = event.data.getLbs();
        // With no banner entries the banner view is hidden, but the shop row is still shown.
        if (jumpCenterModels != null && !jumpCenterModels.isEmpty()) {
            bannerView.setData((ArrayList) jumpCenterModels);
            bannerView.setOnClickListener(this);
        } else {
            bannerView.setVisibility(View.GONE);
        }
        RelativeLayout shopParent = (RelativeLayout) headerView.findViewById(R.id.rl_item_parent);
        // Shop-row and banner taps both come back to onClick.
        shopParent.setOnClickListener(this);
        ImageView logoView = (ImageView) headerView.findViewById(R.id.iv_logo);
        TextView nameView = (TextView) headerView.findViewById(R.id.tv_name);
        TextView mobileView = (TextView) headerView.findViewById(R.id.tv_mobile);
        ImageLoader.getInstance().displayImage(shop.getLogo(), logoView, ImageOptions.defaultOptions());
        mobileView.setText(shop.getTels());
        nameView.setText(shop.getName());

        listView.addHeaderView(headerView);
        bannerAdded = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                // Offset by the list's header count, with or without the shop header.
                // Any exception is printed and the tap ignored.
                DiscountShopInfo.ListEntity listEntity = (DiscountShopInfo.ListEntity) adapter.getItem(position - listView.getHeaderViewsCount());
                Intent intent = NewsWebViewActivity.createIntent(context, listEntity.getIid(),listEntity.getTitle(),
                        listEntity.getUrl(), listEntity.getThumb(), "discount", null);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Armed by onScroll near the bottom. A load starts only after scrolling stops and while
        // paging has not ended, and the flag is then cleared.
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

    private class DiscountShopHandler extends EventHandler {

        public void onEvent(DiscountShopEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                DiscountShopInfo info = event.data;
                // Stored before the row check, so the shop is updated even when the list is empty.
                shop = info.getShop();
                List<DiscountShopInfo.ListEntity> list = info.getList();

                if (list != null && !list.isEmpty()) {
                    // The header is added and stopRefresh() posted 1500 ms later only for network results.
                    // Cached page 1 just fills the list.
                    if (pageIndex == 1) {
                        int delay = 1;
                        if (!event.fromCache) {
                            delay = 1500;
                        }

                        if (!event.fromCache) {
                            addShopHeader(event);
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    listView.stopRefresh();
                                }
                            }, delay);
                        }
                        adapter.setData(list);
                    } else {
                        adapter.addAll((Collection) list);
                    }
                    adapter.notifyDataSetChanged();
                    // A short page ends paging without advancing the page. For example, 10 network
                    // rows on page 1 move pageIndex to 2, while 6 rows leave it at 1 and disable
                    // load-more.
                    if (list.size() < 10) {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    } else {
                        // A full page from cache enables load-more without advancing pageIndex;
                        // only network pages move it on.
                        if (!event.fromCache) {
                            pageIndex ++;
                        }
                        listView.setPullLoadEnable(true, false);
                    }
                } else {
                    // Empty first page: without a header the empty view is shown; with one, the
                    // refresh indicator is stopped and the header and current rows stay.
                    if (pageIndex == 1) {
                        if (!bannerAdded) {
                            showEmptyView(listView, emptyView);
                        } else {
                            listView.stopRefresh();
                        }

                    } else {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    }
                }

            } else {
                // On failure the indicator stops at once and the server message is shown.
                // pageIndex is unchanged, so the next load asks for the same page.
                listView.stopRefresh();
                ToastUtil.show(event.message);
            }
        }

    }

    /**
     * Builds the intent for a shop by id and title; onCreate uses these only when no
     * JumpCenterModel extra is present.
     */
    public static Intent createIntent(Context context, String id, String title) {
        Intent intent = new Intent(context, DiscountShopActivity.class);
        intent.putExtra(EXTRA_ID_KEY, id);
        intent.putExtra(EXTRA_TITLE_KEY, title);
        return intent;
    }
}
