/*
 * Shows a paged pull-to-refresh list of people-live posts with an optional banner header.
 * onCreateView registers PeopleLiveHandler and then asks PeopleLiveManager.loadList for page 1.
 * Each PeopleLiveInfoEvent replaces the list for page 1 or appends later pages, adds the banner
 * once from the first network page, and advances page only for network results. The scroll
 * listener starts load-more near the end, which calls onLoadMore and requests the current page.
 * The publish button opens the publish screen, the right label opens the user's own posts or the
 * login screen, and item taps open a web detail view.
 */
package com.drasalin.dyt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.PeopleLiveAdapter;
import com.drasalin.dyt.activity.HuoDongWebViewActivity;
import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.activity.MinePeopleLiveActivity;
import com.drasalin.dyt.activity.PublishPeopleLiveActivity;
import com.drasalin.dyt.manager.PeopleLiveManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.PeopleLiveModel;
import com.drasalin.dyt.event.PeopleLiveInfoEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.BannerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import me.maxwin.view.XListView;

public class PeopleLiveFragment extends BaseFragment implements View.OnClickListener ,XListView.IXListViewListener {

    private XListView listView;
    private ImageView publishButton;
    private PeopleLiveAdapter adapter;
    private PeopleLiveManager manager = PeopleLiveManager.getInstance();
    private PeopleLiveHandler handler = new PeopleLiveHandler();
    private View rootView;
    /**
     * Set when a page has fewer than 10 items; only onRefresh clears it. While it is set, the
     * scroll listener no longer calls startLoadMore.
     */
    private boolean noMoreData = false;
    /**
     * True once the banner header is added; it stops a second banner and shifts click positions.
     */
    private boolean hasBanner = false;
    /**
     * Next page to request: reset to 1 by onRefresh and raised after each non-cache response that
     * has items.
     */
    private int page = 1;
    private TextView labelView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = View.inflate(context, R.layout.fragment_people_live, null);
        // Registered before loadList so the first response is received; onDestroyView unregisters
        // it.
        handler.register();

        listView = (XListView) rootView.findViewById(R.id.people_live_list);
        publishButton = (ImageView) rootView.findViewById(R.id.iv_publish);
        labelView = (TextView) rootView.findViewById(R.id.right_label);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response returns at least 10 items.
        listView.setPullLoadEnable(false, true);
        listView.setXListViewListener(this, 0);
        publishButton.setOnClickListener(this);
        labelView.setOnClickListener(this);
        adapter = new PeopleLiveAdapter(context, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // Shows the refresh indicator for the first load, which the handler later stops.
        listView.startRefresh();
        manager.loadList(page);
        // PauseOnScrollListener forwards scroll events to scrollListener, and both false flags
        // keep images loading while scrolling.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false, scrollListener));

        return rootView;
    }

    @Override
    public void onRefresh(int id) {
        // Resetting page and noMoreData makes the reply replace the list and lets load-more run
        // again.
        page = 1;
        noMoreData = false;
        manager.loadList(page);
    }

    @Override
    public void onLoadMore(int id) {
        // page was already raised after the last network response, so this requests the following
        // page.
        manager.loadList(page);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_publish:
                intent = PublishPeopleLiveActivity.createIntent(context);
                break;
            case R.id.right_label:
                // Viewing one's own posts requires a login; otherwise the login screen opens
                // instead.
                if (UserManager.getInstance().isLoggedIn()) {
                    intent = MinePeopleLiveActivity.createIntent(context);
                } else {
                    intent = LoginActivity.createIntent(context);
                }
                break;
        }
        // Other ids, including banner header clicks routed here, leave intent null and start
        // nothing.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Receives PeopleLiveInfoEvent results while registered; unlike the news list there is no
     * filter, so every such event updates this list.
     */
    private class PeopleLiveHandler extends EventHandler {
        public void onEvent(PeopleLiveInfoEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                ArrayList<PeopleLiveModel> list = event.data.list;
                if (list != null && !list.isEmpty()) {
                    // Cached page-1 data also replaces the list, but only the network copy stops
                    // the indicator and may add the banner.
                    if (page == 1) {
                        if (!event.fromCache) {
                            // Stops the refresh indicator 2000 ms after network data for page 1
                            // arrives.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.stopRefresh();
                                }
                            }, 2000);

                            addBannerHeader(event);
                        }

                        adapter.setData(list);
                    } else {
                        adapter.addData(list);
                    }

                    adapter.notifyDataSetChanged();

                    // 9 items disable pull-load and set noMoreData; 10 items keep pull-load on,
                    // but noMoreData is not cleared here.
                    if (list.size() < 10) {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    } else {
                        listView.setPullLoadEnable(true, false);
                    }

                    // Cached results do not move page, so the network result for the same page
                    // lands on the same page.
                    if (!event.fromCache) {
                        page++;
                    }
                } else if (!event.fromCache) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
            } else {
                // Failure stops both indicators and shows the server message; page stays the same
                // for a retry.
                listView.stopRefresh();
                listView.stopLoadMore();
                ToastUtil.show(event.message);
            }
        }
    }

    /**
     * Adds event.data.banner as a list header the first time it is non-empty; banner clicks go to
     * onClick.
     */
    private void addBannerHeader(PeopleLiveInfoEvent event) {
        ArrayList<JumpCenterModel> list = event.data.banner;
        if (!hasBanner && list != null && !list.isEmpty()) {
            View view = View.inflate(context, R.layout.view_minsheng_banner_head, null);
            BannerView bannerView = (BannerView) view.findViewById(R.id.banner_view);
            bannerView.setData(list);
            bannerView.setOnClickListener(this);
            listView.addHeaderView(view);
            hasBanner = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.unregister();
    }

    /**
     * Two steps: onScroll flags that the end is near, and the next idle state triggers load-more
     * unless noMoreData is set.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        boolean scrolling = false;

        // Loads the next page once scrolling stops near the end of the list
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (!noMoreData) {
                if (scrolling && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // Clearing the flag allows one startLoadMore() per time the near-end position is reached.
                    listView.startLoadMore();
                    scrolling = false;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Within three rows of the end. With 30 rows, 10 + 17 >= 30 - 3 sets the flag.
            if ((firstVisibleItem + visibleItemCount) >= totalItemCount - 3) {
                scrolling = true;
            }
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the list's own header row and is ignored.
            if (position != 0) {
                try {
                    // Header rows (and the banner, if present) shift the adapter position
                    int tempPosition = hasBanner ? position - 2 : position - 1;
                    PeopleLiveModel model = (PeopleLiveModel) adapter.getItem(tempPosition);
                    // Opens the detail web view with the post's id and URL and the tag "broke".
                    Intent intent = HuoDongWebViewActivity.newIntent(context, model.getId(), "详情", model.getUrl(),
                            null, "broke", null);
                    startActivity(intent);
                } catch (Exception e) {
                    // Any exception thrown while looking up the item or starting the activity is
                    // printed, and the tap does nothing.
                    e.printStackTrace();
                }
            }

        }
    };
}
