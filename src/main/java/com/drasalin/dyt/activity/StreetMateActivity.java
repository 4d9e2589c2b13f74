/*
 * Shows a two-column staggered photo wall with a header view above it. Pages are requested through
 * MicroSubmitter, and results come back as StreetMateEvent to an inner EventHandler. A
 * pull-to-refresh resets page and requests data. Reaching the bottom while the footer is Normal
 * sets the footer to Loading and requests the current page. On success the handler stores
 * event.info and calls handleResult, which replaces or appends the items, sets the footer and
 * moves page and loading.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cyletix.recyclerview.CustRecyclerView;
import com.cyletix.recyclerview.RecyclerOnScrollListener;
import com.cyletix.recyclerview.utils.RecyclerViewStateUtils;
import com.cyletix.recyclerview.utils.RecyclerViewUtils;
import com.cyletix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cyletix.recyclerview.RecyclerItemClickListener;
import com.cyletix.recyclerview.view.LoadingFooter;
import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.PhotoListAdapter;
import com.drasalin.dyt.manager.JumpCenterHelper;
import com.drasalin.dyt.manager.MicroSubmitter;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.StreetMateInfo;
import com.drasalin.dyt.domain.StreetMatePhotoModel;
import com.drasalin.dyt.event.StreetMateEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.util.UrlOpener;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.SpaceItemDecoration;
import com.drasalin.dyt.view.StreetMateHeadView;

import java.util.ArrayList;
import java.util.List;

/** 随手拍前端主页 */
public class StreetMateActivity extends BaseActivity {

    /**
     * Key shared by newIntent and onCreate for the screen title; a null or empty value falls back
     * to the default title.
     */
    private static final String EXTRA_TITLE = "title";

    private CustRecyclerView recyclerView;
    private PhotoListAdapter photoAdapter;
    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter;
    private StaggeredGridLayoutManager layoutManager;
    private StreetMateHeadView headView;
    private StreetMateInfo info;

    private MicroSubmitter dataService = MicroSubmitter.getInstance();
    /**
     * Registered in onCreate and unregistered in onDestroy. It also posts the delayed
     * refreshComplete used by handleResult.
     */
    private StreetMateHandler handler = new StreetMateHandler();

    /**
     * Set when a pull-to-refresh starts and cleared at the end of handleResult or when a request
     * fails. While it is true, item taps are ignored.
     */
    private boolean loading = false;
    /**
     * Sent with each request. Refresh resets it to 0, and handleResult changes it after each
     * success, as traced there.
     */
    private int page = 0;//页码从0开始算

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_mate);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (TextUtils.isEmpty(title)) {
            setTitleText("随手拍");
        } else {
            setTitleText(title);
        }
        showRightLabel("上传");
        handler.register();

        recyclerView = (CustRecyclerView) findViewById(R.id.rv_recommend);
        photoAdapter = new PhotoListAdapter(this);
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(this, photoAdapter);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The columns are vertical. With GAP_HANDLING_NONE the manager does no gap handling of its
        // own, so the scroll listener calls invalidateSpanAssignments on each scroll state change.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(8);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(wrapperAdapter);

        headView = new StreetMateHeadView(this);
        // The header sits above the grid, and its clicks reach this activity's onClick. The
        // activity is also passed as the banner click listener.
        RecyclerViewUtils.setHeaderView(recyclerView, headView);
        headView.setOnClickListener(this);
        headView.setStreetMateBannerClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(!loading){
                    // Builds the detail screen from the tapped photo's id, page URL and picture
                    // URL.
                    StreetMatePhotoModel model = photoAdapter.getItems().get(position);
                    Intent intent = HuoDongWebViewActivity.newIntent(context, model.getId(), "照片详情", model.getUrl(), model.getPicurl(), "micro", null);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }) );

        recyclerView.setLoadingListener(new CustRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 0, and handleResult then replaces the adapter
                // items instead of appending to them.
                loading = true;
                page = 0;
                requestPhotos();
            }
        });
        // No other line in onCreate calls requestPhotos, so the first page is left to the refresh
        // started here.
        recyclerView.setRefreshing(true);
    }

    //加载更多
    private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int dx) {
            super.onScrollStateChanged(recyclerView, dx);
            // Recomputes which column each item belongs to on the next layout.
            layoutManager.invalidateSpanAssignments();
        }

        @Override
        public void onBottom() {
            super.onBottom();

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);

            // A request is already out and page has not moved yet, so a second request would ask
            // for the same page again.
            if(state == LoadingFooter.State.Loading) {
                Log.d("@Cyletix", "the state is Loading, just wait..");
                return;
            }

            // Only Normal starts a request, while TheEnd stops further loading. The footer is set
            // to Loading first so the next onBottom returns early.
            if (state == LoadingFooter.State.Normal) {
                RecyclerViewStateUtils.setFooterViewState(StreetMateActivity.this, recyclerView, 0, LoadingFooter.State.Loading, null);
                requestPhotos();
            }
        }
    };

    /**
     * Runs only for successful events, after the handler has set info. A non-empty list replaces
     * the items when page is 0 and is appended otherwise. A null or empty list leaves the items
     * and the footer as they were. For example, a page of 20 items sets the footer to Normal so
     * scrolling can load more, while 15 items set it to TheEnd.
     */
    private void handleResult(StreetMateEvent event) {
        List<StreetMatePhotoModel> list = (ArrayList<StreetMatePhotoModel>) info.getList();
        if (list != null && !list.isEmpty()) {
            if (page == 0) {
                photoAdapter.setItems(list);
            } else {
                photoAdapter.addItems(list);
            }
            refreshAdapter();
            if (list.size() < 20) {
                RecyclerViewStateUtils.setFooterViewState(StreetMateActivity.this, recyclerView, 0, LoadingFooter.State.TheEnd, null);
            } else {
                RecyclerViewStateUtils.setFooterViewState(StreetMateActivity.this, recyclerView, 0, LoadingFooter.State.Normal, null);
            }
        }
        // The page-0 branch runs even for an empty list: it ends the refresh indicator after 1.5
        // seconds and passes the new info to the header. After a first page, page moves only when
        // event.hasMore is false, and then jumps to 2. Every later successful page adds one.
        if (page == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.refreshComplete();
                }
            }, 1500L);
            headView.setStreetMateInfo(info);
            if (!event.hasMore) {
                page = 2;
            }
        } else {
            page++;
        }
        // Cleared last, so item taps stay ignored until the new items are in the adapter.
        loading = false;
    }

    /**
     * Handles clicks from the header view. Only the two list ids build an Intent, and any other id
     * launches nothing. The banner id acts on the JumpCenterModel stored as the view's tag: a web
     * type opens its URL, and any other type goes to JumpCenterHelper.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent=null;
        switch (v.getId()) {
            case R.id.look_all_photo:
                intent = LookAllPhotoActivity.createIntent(context);
                break;
            case R.id.all_tag:
                intent = TagListActivity.newIntent(this, null);
                break;
            case R.id.activity_middle_imageview:
                JumpCenterModel model = (JumpCenterModel) v.getTag();
                if (model.getTypes().equals("web")) {
                    UrlOpener.open(context, model.getUrl());
                } else {
                    JumpCenterHelper.getInstance().jump(context, model);
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Upload requires a signed-in user who has a mobile number. The login screen opens first if
     * needed, then mobile binding, and only after both the upload screen with no preset tag.
     */
    @Override
    protected void onRightClick() {
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = LoginActivity.createIntent(context);
            startActivity(intent);
        } else if (TextUtils.isEmpty(UserManager.getInstance().getMobile())) {
            Intent intent = BindMobileActivity.newIntent(context);
            startActivity(intent);
        } else {
            startActivity(UploadStreetMateActivity.createIntent(this, null));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        headView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        headView.pause();
    }

    /**
     * The wrapper is the adapter set on the RecyclerView, so it is the one notified after
     * photoAdapter's items change.
     */
    private void refreshAdapter() {
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Only sends the request; the result arrives later as a StreetMateEvent in StreetMateHandler.
     */
    private void requestPhotos() {
        dataService.requestStreetMate(page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    public static Intent newIntent(Context context, String title) {
        Intent i = new Intent(context, StreetMateActivity.class);
        i.putExtra(EXTRA_TITLE, title);
        return i;
    }

    private class StreetMateHandler extends EventHandler {
        public void onEvent(StreetMateEvent event) {
            // Only a success touches info, the list and the footer. Any other code shows the
            // server message and ends a pending refresh. A user's photos (MineStreetMateActivity's,
            // no info) are not the wall's.
            if (event.info == null && event.code == ServerCode.SUCCESS)
                return;
            if (event.code == ServerCode.SUCCESS) {
                // Must be set before handleResult, which reads the list and the header data from
                // info rather than from the event.
                StreetMateActivity.this.info = event.info;
                handleResult(event);
            } else {
                ToastUtil.show(event.message);
                if (loading) {
                    loading = false;
                    recyclerView.refreshComplete();
                }
            }
        }
    }
}
