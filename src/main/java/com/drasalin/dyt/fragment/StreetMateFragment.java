/*
 * Shows a two-column staggered grid of photos below a header view and loads the photos a page at a
 * time from the server. Pull-to-refresh resets page to 0. Reaching the bottom while the footer is
 * idle marks the footer Loading. Both then ask dataManager for the current page. Replies come back
 * through the handler registered in onCreateView and unregistered in onDetach, which stores the
 * info and calls onDataLoaded to fill the adapter, set the footer and advance page. isRefreshing
 * is set on refresh and cleared by every reply, and it blocks item taps in between.
 */
package com.drasalin.dyt.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyletix.recyclerview.CustRecyclerView;
import com.cyletix.recyclerview.RecyclerOnScrollListener;
import com.cyletix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cyletix.recyclerview.RecyclerItemClickListener;
import com.cyletix.recyclerview.view.LoadingFooter;
import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.PhotoListAdapter;
import com.drasalin.dyt.activity.HuoDongWebViewActivity;
import com.drasalin.dyt.activity.LookAllPhotoActivity;
import com.drasalin.dyt.activity.TagListActivity;
import com.drasalin.dyt.manager.JumpCenterHelper;
import com.drasalin.dyt.manager.MicroSubmitter;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.StreetMateInfo;
import com.drasalin.dyt.domain.StreetMatePhotoModel;
import com.drasalin.dyt.event.StreetMateWallEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.util.UrlOpener;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.StreetMateHeadView;
import com.drasalin.dyt.view.SpaceItemDecoration;

import java.util.ArrayList;

public class StreetMateFragment extends BaseFragment implements View.OnClickListener {
    private CustRecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter;
    private PhotoListAdapter photoAdapter;
    private StreetMateInfo streetMateInfo;
    private View rootView;
    private StreetMateHeadView headView;
    private MicroSubmitter dataManager = MicroSubmitter.getInstance();
    /**
     * Registered in onCreateView before initView runs and unregistered in onDetach, so replies are
     * delivered between those two calls.
     */
    private StreetMateHandler handler = new StreetMateHandler();
    /**
     * True from a pull-to-refresh until the next success or failure reply; while it is set, item
     * taps are ignored.
     */
    private boolean isRefreshing = false;
    /**
     * 0 means the first page, whose reply replaces the list; after a non-cached first page it
     * jumps to 2, then grows by one per appended page.
     */
    private int page = 0;//记录页数

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_street_mate, null);
        handler.register();
        initView();
        return rootView;
    }

    private void initView() {
        recyclerView = (CustRecyclerView) rootView.findViewById(R.id.rv_recommend);
        photoAdapter = new PhotoListAdapter(getActivity());
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(activity, photoAdapter);
        // Two vertical columns with gap handling off, so the scroll listener calls
        // invalidateSpanAssignments to re-lay items across the columns.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        final SpaceItemDecoration itemDecoration = new SpaceItemDecoration(8);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(wrapperAdapter);
        headView = new StreetMateHeadView(activity);
        com.cyletix.recyclerview.utils.RecyclerViewUtils.setHeaderView(recyclerView, headView);
        headView.setOnClickListener(this);
        headView.setStreetMateBannerClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps during a refresh are dropped, since a first-page reply may replace the list
                // the position points into.
                if (!isRefreshing) {
                    StreetMatePhotoModel photoModel = (StreetMatePhotoModel) photoAdapter.getDataList().get(position);
                    // Opens the photo in the web view activity with its id, page URL and picture
                    // URL, tagged "micro".
                    Intent intent = HuoDongWebViewActivity.newIntent(activity, photoModel.getId(),
                            "照片详情", photoModel.getUrl(), photoModel.getPicurl(), "micro",null);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        recyclerView.setLoadingListener(new CustRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                // Resetting page to 0 makes onDataLoaded replace the list rather than append to
                // it, and makes the header refresh too.
                page = 0;
                requestData();
            }
        });
        // Puts the list into its refreshing state as soon as the view is built.
        recyclerView.setRefreshing(true);
    }

    private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);
            layoutManager.invalidateSpanAssignments();
        }

        @Override
        public void onBottom() {
            super.onBottom();
            // Only an idle (Normal) footer starts a load; Loading means a request is already out,
            // and any other state, such as TheEnd, does nothing.
            LoadingFooter.State state = com.cyletix.recyclerview.utils.RecyclerViewStateUtils.getFooterViewState(StreetMateFragment.this.recyclerView);
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cyletix", "the state is Loading, just wait..");
                return;
            }
            if (state == LoadingFooter.State.Normal) {
                //loading more

                com.cyletix.recyclerview.utils.RecyclerViewStateUtils.setFooterViewState(getActivity(), StreetMateFragment.this.recyclerView, 0,
                        LoadingFooter.State.Loading, null);
                // The footer was set to Loading just above, so further bottom callbacks return
                // early until a reply resets it.
                requestData();
            }
        }
    };

    private void onDataLoaded(StreetMateWallEvent event) {
        // Reads the stored streetMateInfo, so the handler must assign it first. A null or empty
        // list leaves the adapter unchanged and ends the footer, but the page counter below still
        // moves.
        ArrayList<StreetMatePhotoModel> photoList = (ArrayList) streetMateInfo.getList();
        // A reply with fewer than 20 photos is taken as the last one. For example, 20 items leave
        // the footer Normal so the next scroll loads more, while 12 items set it to TheEnd.
        if (photoList != null && !photoList.isEmpty()) {
            if (page == 0) {
                photoAdapter.setDataList(photoList);
            } else {
                photoAdapter.addDataList(photoList);
            }
            // 刷新列表
            refreshAdapter();
            // 请求从服务器返回的数据需要处理尾部的加载更多状态

            if (photoList.size() < 20) {
                // 数据已经全部加载，隐藏‘空闲’状态，只显示‘数据全部加载完毕’
                com.cyletix.recyclerview.utils.RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView,
                        0, LoadingFooter.State.TheEnd, null);
            } else {
                // 数据未全部加载完毕
                com.cyletix.recyclerview.utils.RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView,
                        0, LoadingFooter.State.Normal, null);
            }
        } else {
            com.cyletix.recyclerview.utils.RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView,
                    0, LoadingFooter.State.TheEnd, null);
        }
        // On a first-page reply the refresh indicator is dismissed 1.5 s later and the header gets
        // the new info. Trace: refresh sets page 0; a cached reply keeps it at 0, so the following
        // network reply still replaces the list. That network reply sets page 2, and each later
        // append moves it to 3, 4 and so on.
        if (page == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.refreshComplete();
                }
            }, 1500);
            headView.setStreetMateInfo(streetMateInfo);
            // 只有非缓存数据才推进页数
            if (!event.fromCache) {
                page = 2;
            }
        } else {
            page++;
        }
        isRefreshing = false;
    }

    @Override
    public void onClick(View v) {
        // Stays null for the banner case and for any other id, so only the tag and photo links
        // start an activity below.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.all_tag:
                intent = TagListActivity.newIntent(activity, null);
                break;
            case R.id.look_all_photo:
                intent = LookAllPhotoActivity.createIntent(activity);
                break;
            case R.id.activity_middle_imageview:
                // The banner view carries its JumpCenterModel as its tag; a "web" type opens the
                // URL in UrlOpener, any other type goes through JumpCenterHelper.
                JumpCenterModel jumpCenterModel = (JumpCenterModel) v.getTag();

                if(jumpCenterModel.getTypes().equals("web")){
                    UrlOpener.open(activity,jumpCenterModel.getUrl());
                }else {
                    JumpCenterHelper.getInstance().jump(activity,jumpCenterModel);
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        headView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        headView.pause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the register call made in onCreateView.
        handler.unregister();
    }

    /**
     * Inner class so its callbacks can write the fragment's fields and call onDataLoaded directly.
     */
    private class StreetMateHandler extends EventHandler {
        /**
         * A failure shows the server message and ends the refresh and the footer's loading; page
         * and list are left as they were.
         */
        public void onEvent(StreetMateWallEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                streetMateInfo = event.info;
                onDataLoaded(event);
            } else {
                ToastUtil.show(event.message);
                recyclerView.refreshComplete();
                // The footer goes back to Normal and page is unchanged, so the next scroll to the
                // bottom retries the same page.
                com.cyletix.recyclerview.utils.RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView,
                        0, LoadingFooter.State.Normal, null);
                isRefreshing = false;
            }
        }
    }

    private void refreshAdapter() {
        // Notifies the wrapper, which is the adapter attached to the RecyclerView, rather than
        // photoAdapter.
        wrapperAdapter.notifyDataSetChanged();
    }

    private void requestData() {
        // Requests whatever page currently holds, so callers set page before calling.
        dataManager.requestStreetMate(page);
    }
}
