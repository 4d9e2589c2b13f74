/*
 * Shows a pull-to-refresh grid with sticky section headers, and opens each item's source link
 * through a DefaultBridgeHandler. onCreateView builds the views once, starts the refresh animation
 * and calls loadData(true); a pull-down calls loadData(false). Results arrive as
 * ConvenienceListEvent in the inner handler, which rebinds the grid and stops the refresh
 * indicator and animation. The handler is registered in each onCreateView and unregistered in each
 * onDestroyView, so its registration follows the fragment's view lifetime.
 */
package com.drasalin.dyt.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.convenience.adapter.ConvenienceAdapter;
import com.drasalin.dyt.convenience.manager.ConvenienceDataManager;
import com.drasalin.dyt.convenience.event.ConvenienceListEvent;
import com.drasalin.dyt.convenience.domain.ConvenienceModel;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.jsbridge.DefaultBridgeHandler;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStickyGridHeadersGridView;
import com.handmark.pulltorefresh.library.gridview.StickyGridHeadersGridView;

import java.util.ArrayList;

public class ConvenienceFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    private View mRootView;

    private ImageView refreshImage;

    private AnimationDrawable refreshAnimation;

    private PullToRefreshStickyGridHeadersGridView pullRefreshGrid;

    private StickyGridHeadersGridView gridView;

    private ConvenienceAdapter gridAdapter;

    /**
     * Shared singleton that does the loading; its results come back through easyPeopleHandler
     * rather than as return values.
     */
    private ConvenienceDataManager dataManager = ConvenienceDataManager.getInstance();

    private EasyPeopleHandler easyPeopleHandler = new EasyPeopleHandler();

    /**
     * One bridge handler is reused for every item click.
     */
    private DefaultBridgeHandler itemJumper = new DefaultBridgeHandler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration runs on every view creation, even when the cached root view is reused,
        // which matches the unregister in each onDestroyView.
        easyPeopleHandler.register();

        // The root view and its widgets are built only on the first call; later calls reuse them
        // and skip the initial load and animation start.
        if (mRootView == null) {
            mRootView = View.inflate(mActivity, R.layout.fragment_easy_person, null);
            refreshImage = (ImageView) mRootView.findViewById(R.id.iv_refresh);
            pullRefreshGrid = (PullToRefreshStickyGridHeadersGridView) mRootView.findViewById(R.id.pull_refresh_grid);
            gridView = pullRefreshGrid.getRefreshableView();
            // Flips the grid's current sticky-header setting instead of setting a fixed value.
            gridView.setAreHeadersSticky(!gridView.areHeadersSticky());
            gridView.setOnItemClickListener(this);

            pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyGridHeadersGridView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<StickyGridHeadersGridView> refresh) {
                    // A pull-down reloads with false, while the first load at view creation passes
                    // true.
                    dataManager.loadData(false);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<StickyGridHeadersGridView> refresh) {
                }
            });
            // The refresh image's drawable is cast to AnimationDrawable; when it is null the
            // animation steps are skipped, both here and in both stop paths.
            refreshAnimation = (AnimationDrawable) (refreshImage.getDrawable());
            if (refreshAnimation != null) {
                refreshAnimation.setOneShot(false);
                refreshAnimation.start();
            }
            // The refreshing state starts before the load, so the indicator stays until the event
            // handler ends it.
            pullRefreshGrid.setRefreshing();
            // PULL_FROM_START allows only pull-down, so the empty pull-up callback is never
            // needed.
            pullRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            dataManager.loadData(true);
        } else {
            // A reused root view may still be attached to the previous container; it is detached
            // so the caller can attach it again.
            ViewParent parent = mRootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        easyPeopleHandler.unregister();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The clicked position is read back from the adapter as a CatBean. Any exception is
            // caught and printed, so the click is simply ignored; this includes a gridAdapter
            // still null before the first result, or a cast that fails.
            ConvenienceModel.ListBean.CatBean listBean = (ConvenienceModel.ListBean.CatBean) gridAdapter.getItem(position);
            String jumpUrl = listBean.getSource();
            itemJumper.handle(jumpUrl, null);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private class EasyPeopleHandler extends EventHandler {

        /**
         * A new adapter is built for every successful non-empty result. Cached data fills the grid
         * but leaves the refresh indicator running; only a network result stops it, a successful
         * one 2000 ms later.
         */
        public void onEvent(ConvenienceListEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                ArrayList<ConvenienceModel.ListBean> data = event.data;
                if (data != null && !data.isEmpty()) {
                    gridAdapter = new ConvenienceAdapter(mActivity, data, R.layout.view_item_convenience_header, R.layout.view_item_convenience_item);
                    gridView.setAdapter(gridAdapter);
                    if (!event.fromCache) {
                        easyPeopleHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pullRefreshGrid.onRefreshComplete();
                                if (refreshAnimation != null) {
                                    refreshImage.setVisibility(View.GONE);
                                    refreshAnimation.stop();
                                }
                            }
                        }, 2000);
                    }
                } else {
                    // Empty or null data shows this toast; a network result also stops the refresh
                    // indicator and animation.
                    ToastUtil.show("获取数据出错，请稍候再试");
                    if (!event.fromCache) {
                        stopRefreshing();
                    }
                }
            } else {
                // A non-success code shows the server message and stops refreshing at once, for
                // cached and network events alike.
                ToastUtil.show(event.message);
                stopRefreshing();
            }
        }

        /**
         * Shared by the immediate stop paths: it ends the pull-to-refresh state and, when an
         * animation exists, hides the refresh image and stops the animation.
         */
        private void stopRefreshing() {
            pullRefreshGrid.onRefreshComplete();
            if (refreshAnimation != null) {
                refreshImage.setVisibility(View.GONE);
                refreshAnimation.stop();
            }
        }
    }
}
