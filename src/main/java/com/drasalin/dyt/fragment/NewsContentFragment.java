/*
 * Shows one news category as a paged pull-to-refresh list inside a pager page. setupViews
 * registers NewsContentHandler and then asks ShareConfigManager.loadNews(url, page) for page 1.
 * Results come back as NewsEvent: the handler keeps only events whose des matches this page's url,
 * replaces or appends adapter data, adds a banner header once, and advances page only for network
 * results. The scroll listener starts load-more near the list end, which calls onLoadMore and
 * requests the current page value. Item clicks open a photo viewer, the JS bridge or a web view,
 * depending on the item's type.
 */
package com.drasalin.dyt.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.a.NewsListAdapter;
import com.drasalin.dyt.activity.NewsPhotoViewActivity;
import com.drasalin.dyt.activity.NewsWebViewActivity;
import com.drasalin.dyt.activity.WebViewActivity;
import com.drasalin.dyt.manager.JumpCenterHelper;
import com.drasalin.dyt.manager.ShareConfigManager;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.NewsItemModel;
import com.drasalin.dyt.event.NewsEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.jsbridge.DefaultBridgeHandler;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.util.UrlOpener;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.BannerView;
import com.drasalin.dyt.viewpager.fragment.PagerBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class NewsContentFragment extends PagerBaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    private XListView listView;
    private NewsListAdapter adapter;
    private String url;
    /**
     * Shared singleton; loadNews returns nothing here, and its result arrives later as a
     * NewsEvent.
     */
    private ShareConfigManager manager = ShareConfigManager.getInstance();
    /**
     * Number of the next page to request. It starts at 1, onRefresh resets it, and a non-cache
     * response with items raises it. After network page 1 arrives it is 2, so onLoadMore asks for
     * page 2.
     */
    private int page = 1;
    /**
     * Set once a page returns fewer than 10 items. onRefresh or a later full page clears it, and while
     * it is set the scroll listener stops triggering startLoadMore().
     */
    private boolean noMoreData = false;
    /**
     * Set after the banner header is added; it blocks a second banner and shifts click positions
     * by one more row.
     */
    private boolean hasBanner = false;
    private NewsContentHandler handler = new NewsContentHandler();
    private String cateName;
    private DefaultBridgeHandler jsBridge = new DefaultBridgeHandler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("url");
            cateName = arguments.getString("cateName");
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // Registered before the first loadNews so the response is not missed; unregisterHandler
        // undoes this.
        handler.register();
        setLayout(R.layout.fragment_news_content);
        listView = (XListView) findView(R.id.news_list);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response reports a full page.
        listView.setPullLoadEnable(false, true);
        listView.setXListViewListener(this, 0);
        adapter = new NewsListAdapter(context);
        listView.setAdapter(adapter);
        listView.startRefresh();
        manager.loadNews(url, page);
        // Scroll events pass through PauseOnScrollListener to scrollListener; both false flags
        // keep images loading during scroll and fling.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false, scrollListener));
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void unregisterHandler() {
        super.unregisterHandler();
        handler.unregister();
    }

    @Override
    public void onRefresh(int id) {
        // Resetting page makes the reply count as page 1, so it replaces the list instead of
        // appending.
        page = 1;
        noMoreData = false;
        manager.loadNews(url, page);
    }

    @Override
    public void onLoadMore(int id) {
        // page already holds the next page number, because it was raised after the previous
        // network response.
        manager.loadNews(url, page);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.activity_middle_imageview:
                // The clicked banner view's tag must be a JumpCenterModel. Type "web" opens its
                // URL, and every other type goes through JumpCenterHelper.
                JumpCenterModel model = (JumpCenterModel) v.getTag();
                if (model.getTypes().equals("web")) {
                    UrlOpener.open(context, model.getUrl());
                } else {
                    JumpCenterHelper.getInstance().jump(context, model);
                }
                break;
        }

    }

    /**
     * Receives NewsEvent results for this fragment while registered and drives the list, the
     * indicators and the paging state.
     */
    private class NewsContentHandler extends EventHandler {

        /**
         * A null or empty list changes no data: page, noMoreData and the load-more setting stay as
         * they were; only the refresh and load-more indicators stop.
         */
        public void onEvent(NewsEvent event) {
            // Every page's handler gets the results of all categories; a page takes its own.
            if (!url.equals(event.des)) {
                return;
            }
            if (event.code == ServerCode.SUCCESS) {
                List<NewsItemModel> list = event.data.getList();
                if (list != null && !list.isEmpty()) {
                    // A cached page 1 also replaces the data, but it does not stop the indicator
                    // or add a banner. The later network page 1 replaces it again.
                    if (page == 1) {
                        adapter.setData(list);
                        if (!event.fromCache) {
                            // Stops the refresh indicator 2000 ms after the network data is shown.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.stopRefresh();
                                }
                            }, 2000);
                            // Only network page-1 results can add the banner, and addBannerHeader
                            // adds it at most once.
                            addBannerHeader(event);
                        }
                    } else {
                        adapter.addData(list);
                    }

                    // Fewer than 10 items marks the last page. 7 items set noMoreData and turn off
                    // pull-load; 10 items clear it and turn pull-load on.
                    if (list.size() < 10) {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    } else {
                        noMoreData = false;
                        listView.setPullLoadEnable(true, false);
                    }
                    adapter.notifyDataSetChanged();
                    // A cached result leaves page as it is, so the network result for the same
                    // page lands on the same position.
                    if (!event.fromCache) {
                        page++;
                    }
                } else if (!event.fromCache) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
            } else {
                // On failure page is unchanged, so the next refresh or load-more asks for the same
                // page again.
                ToastUtil.show(event.message);
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }
    }

    /**
     * Adds the banner list from event.data.getLbs() as a list header, only when no banner is shown
     * yet and the list has entries.
     */
    private void addBannerHeader(NewsEvent event) {
        List<JumpCenterModel> list = event.data.getLbs();
        if (!hasBanner && list != null && !list.isEmpty()) {
            View view = View.inflate(context, R.layout.view_news_banner_head, null);
            BannerView bannerView = (BannerView) view.findViewById(R.id.banner_view);
            // BannerView.setData takes an ArrayList, so the cast succeeds only if getLbs returns
            // one.
            bannerView.setData((ArrayList<JumpCenterModel>) list);
            // Banner clicks reach onClick, which reads the JumpCenterModel tag.
            bannerView.setOnClickListener(this);
            listView.addHeaderView(view);
            hasBanner = true;
        }
    }

    /**
     * Stores url and cateName in arguments, which onAttach reads back.
     */
    public static Fragment newInstance(String url, String cateName) {
        Fragment fragment = new NewsContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("cateName", cateName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Works in two steps: onScroll marks that the end is near, and the next idle state change
     * starts load-more.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        boolean scrolling = false;

        // Loads the next page once scrolling stops near the end of the list
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (!noMoreData) {
                if (scrolling && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    listView.startLoadMore();
                    // Clearing the flag limits this to one startLoadMore() per time the near-end position is
                    // reached.
                    scrolling = false;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Within three rows of the end. With 20 rows, firstVisibleItem 5 and 12 visible rows set
            // the flag because 5 + 12 >= 20 - 3.
            if ((firstVisibleItem + visibleItemCount) >= totalItemCount - 3) {
                scrolling = true;
            }
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Header rows (and the banner, if present) shift the adapter position
                int tempPosition = hasBanner ? position - 2 : position - 1;
                // Taps on header rows give a negative index and are ignored.
                if (tempPosition < 0) {
                    return;
                }
                NewsItemModel newsItemModel = (NewsItemModel) adapter.getItem(tempPosition);
                String aTypes = newsItemModel.getTypes();
                Intent intent = null;

                if (aTypes.equals("photos")) {
                    String bimg = newsItemModel.getImgs();
                    // Only the first of comma-separated images is passed on, so "a.jpg,b.jpg"
                    // becomes "a.jpg".
                    if (bimg.contains(",")) {
                        bimg = bimg.split(",")[0];
                    }
                    intent = NewsPhotoViewActivity.newIntent(context,
                            newsItemModel.getId(), newsItemModel.getTitle(),
                            newsItemModel.getUrl(), bimg);

                } else if (aTypes.equals("long_img")) {
                    // A long_img item passes its URL to the JS bridge, and intent stays null, so
                    // no activity starts.
                    jsBridge.handle(newsItemModel.getUrl(), null);
                } else {
                    // Tips "zt" open the plain WebViewActivity with title and URL. Other items
                    // open NewsWebViewActivity with id, images, "news" and this page's cateName.
                    if (newsItemModel.getTips().equals("zt")) {
                        intent = WebViewActivity.createStartIntent(context,
                                newsItemModel.getTitle(),
                                newsItemModel.getUrl());
                    } else {
                        intent = NewsWebViewActivity.createIntent(
                                context, newsItemModel.getId(),
                                newsItemModel.getTitle(),
                                newsItemModel.getUrl(), newsItemModel.getImgs(), "news", cateName);
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Any exception thrown while reading the item or starting the activity is printed,
                // and the tap does nothing.
                e.printStackTrace();
            }
        }
    };
}
