/*
 * Shows a two-column staggered grid of street photos for one theme, chosen by attr, under a
 * StreetMateHeadView header. Title and attr come from a JumpCenterModel in the intent when
 * present, else from the extras set by createIntent. A refresh resets page to 1 and asks
 * MicroSubmitter.requestPhotos for that page, and reaching the bottom with a Normal footer asks
 * for the next page. Replies arrive as StreetMateEvents in StreetMateHandler, which stores the
 * info and lets onStreetMateLoaded replace or extend the adapter list, set the footer state and
 * advance page. Tapping a header banner of another micro_theme switches attr in place and reloads.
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
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.StreetMateHeadView;
import com.drasalin.dyt.view.SpaceItemDecoration;

import java.util.ArrayList;

public class MicroThemeActivity extends BaseActivity {

    /**
     * Extra keys written by createIntent; read in onCreate only when there is no jump_center_model
     * extra.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_ATTR = "attr";

    /**
     * Requests go out through this singleton and come back later as StreetMateEvents, not as
     * return values.
     */
    private MicroSubmitter dataManager = MicroSubmitter.getInstance();
    private StreetMateHandler handler = new StreetMateHandler();

    private StaggeredGridLayoutManager layoutManager;
    private StreetMateHeadView headView;
    private CustRecyclerView recyclerView;
    private PhotoListAdapter adapter;
    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter;
    private StreetMateInfo streetMateInfo;

    /**
     * Theme key sent with every request; a tapped banner's attr is compared with it to decide
     * whether to reload.
     */
    private String attr;

    /**
     * True from a refresh until its reply is handled; item taps are ignored meanwhile, since the
     * list may be about to be replaced.
     */
    private boolean loading = false;
    /**
     * Page the next request asks for; 1 means its result replaces the list instead of extending
     * it.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_theme);

        // A jump_center_model extra takes precedence over the plain title and attr extras.
        jumpCenterModel = (JumpCenterModel) getIntent().getSerializableExtra("jump_center_model");

        String title;
        if(jumpCenterModel == null){
            title = getIntent().getStringExtra(KEY_TITLE);
            attr = getIntent().getStringExtra(KEY_ATTR);
        }else{
            title = jumpCenterModel.getTitle();
            attr = jumpCenterModel.getAttr();
        }

        setTitleText(title);
        showRightLabel("上传");

        // Registered before the first request, so that reply is not missed.
        handler.register();

        recyclerView = (CustRecyclerView) findViewById(R.id.rv_recommend);
        adapter = new PhotoListAdapter(MicroThemeActivity.this);
        // The wrapper adds the header and the loading footer around the photo adapter, and it is
        // the adapter attached to the view, so notifications go through it.
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(this,adapter);

        layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE, items are not rebalanced between columns by themselves; the
        // scroll listener calls invalidateSpanAssignments for that.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        recyclerView.setLayoutManager(layoutManager);
        final SpaceItemDecoration decoration = new SpaceItemDecoration(8);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(wrapperAdapter);
        headView = new StreetMateHeadView(this);
        RecyclerViewUtils.setHeaderView(recyclerView, headView);
        headView.setOnClickListener(this);
        headView.setStreetMateBannerClickListener(this);

        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(MicroThemeActivity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(!loading){
                    StreetMatePhotoModel model = adapter.getList().get(position);

                    // Opens the photo detail page with the tapped photo's id, page url and picture
                    // url, under the "micro" type.
                    Intent intent = HuoDongWebViewActivity.newIntent(context, model.getId(),
                            "照片详情",model.getUrl(),model.getPicurl(), "micro", null);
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
                loading = true;
                page = 1;
                loadData();
            }
        });

        recyclerView.setRefreshing(true);

    }

    @Override
    protected void onRightClick() {

        // Uploading needs a logged-in user with a bound mobile number; otherwise the login or
        // mobile-binding screen opens instead.
        if(!UserManager.getInstance().isLogin()){
            startActivity(LoginActivity.createIntent(context));
        }else if(TextUtils.isEmpty(UserManager.getInstance().getMobile()))
            startActivity(BindMobileActivity.newIntent(context));
        else
            startActivity(UploadStreetMateActivity.createIntent(this,null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header banner is resumed and paused together with the activity.
        headView.resumeBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        headView.pauseBanner();
    }


    private void loadData() {
        // Asks for the current page of the current attr; the result comes back through
        // StreetMateHandler.
        dataManager.requestPhotos(page,attr);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.activity_middle_imageview: {
                JumpCenterModel jumpCenterModel = (JumpCenterModel) view.getTag();
                // Banner views carry their JumpCenterModel as the view tag. A micro_theme banner
                // with another attr resets page, attr and title and starts a refresh; one with the
                // same attr does nothing; every other type is handed to JumpCenterHelper.
                if (jumpCenterModel.getTypes().equals("micro_theme")) {//是街拍模版
                    if (!attr.equals(jumpCenterModel.getAttr())) {
                        page = 1;
                        attr = jumpCenterModel.getAttr();
                        setTitleText(jumpCenterModel.getTitle());
                        recyclerView.setRefreshing(true);
                    }
                } else {

                    JumpCenterHelper.getInstance().jump(context, jumpCenterModel);
                }
            }
            break;
            case R.id.look_all_photo:
                // streetMateInfo stays null until a successful reply, so before that only the
                // toast is shown.
                if (streetMateInfo != null && streetMateInfo.doing != null)
                    startActivity(WebViewActivity.createStartIntent(context, streetMateInfo.doing.getTitle(), streetMateInfo.doing.getUrl()));
                else
                    ToastUtil.show("获取数据失败,请稍候再试");
                break;

            default:
                break;
        }
    }

    private void onStreetMateLoaded(StreetMateEvent event) {
        // Reads from streetMateInfo, which StreetMateHandler sets just before calling this method.
        ArrayList<StreetMatePhotoModel> list = (ArrayList<StreetMatePhotoModel>) streetMateInfo.getList();

        // A null or empty list leaves the adapter and footer unchanged, but the page handling
        // below still runs.
        if (list != null && !list.isEmpty()) {
            if (page == 1) {
                adapter.setList(list);

            }else{
                adapter.addList(list);
            }

            notifyAdapter();

            // Fewer than 20 items marks the footer TheEnd, so onBottom stops requesting; exactly
            // 20 or more leaves it Normal. Example: page 2 returning 20 items is appended, the
            // footer stays Normal and page becomes 3; returning 12 items ends paging.
            if(list.size() < 20){
                RecyclerViewStateUtils.setFooterViewState(this,recyclerView,0,LoadingFooter.State.TheEnd,null);
            }else{
                RecyclerViewStateUtils.setFooterViewState(this,recyclerView,0, LoadingFooter.State.Normal,null);
            }
        }
        if (page == 1) {
            // The refresh indicator is closed 1500 ms after a page-1 reply, and only page 1
            // updates the header info.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.refreshComplete();
                }
            }, 1500);

            headView.setStreetMateInfo(streetMateInfo);
            if(!event.hasMore)
                page=2;
        }else {
            page++;
        }

        // Cleared here, so item taps work again after the reply.
        loading = false;
    }

    private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Recomputes column assignments so the staggered items can reflow as scrolling
            // changes.
            layoutManager.invalidateSpanAssignments();
        }

        @Override
        public void onBottom() {
            super.onBottom();

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            // While a page is loading, further bottom callbacks return here, so one bottom reach
            // sends only one request.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cyletix", "the state is Loading, just wait..");
                return;
            }

            // A TheEnd footer makes no request; a Normal one is set to Loading before the request
            // goes out.
            if (state == LoadingFooter.State.Normal) {
                RecyclerViewStateUtils.setFooterViewState(MicroThemeActivity.this, recyclerView, 0, LoadingFooter.State.Loading, null);
                loadData();
            }
        }
    };

    private void notifyAdapter() {
        wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    private class StreetMateHandler extends EventHandler {

        /**
         * Only SUCCESS stores the info and updates the list. Other codes just show the server
         * message. A user's photos (MineStreetMateActivity's, no info) are not this theme's.
         */
        public void onEvent(StreetMateEvent event) {
            // A successful event without info returns before streetMateInfo is touched, so
            // onStreetMateLoaded never reads a null info from this path.
            if (event.info == null && event.code == ServerCode.SUCCESS)
                return;
            if (event.code == ServerCode.SUCCESS) {
                streetMateInfo = event.info;
                onStreetMateLoaded(event);
            } else {
                ToastUtil.show(event.message);
            }
        }
    }

    /**
     * Carries title and attr as plain extras and no jump_center_model, so onCreate reads these.
     */
    public static Intent createIntent(Context context,String title,String attr){
        Intent intent = new Intent(context,MicroThemeActivity.class);
        intent.putExtra(KEY_TITLE,title);
        intent.putExtra(KEY_ATTR,attr);
        return intent;
    }
}
