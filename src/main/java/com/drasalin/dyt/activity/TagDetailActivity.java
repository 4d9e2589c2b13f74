/*
 * Shows every photo under one Tag in a two-column staggered grid, paging through
 * MicroSubmitter.requestTagPhotos and receiving results as TagDetailEvent in an inner
 * EventHandler. Pull-to-refresh sets page to 1 and loading to true. Reaching the bottom while the
 * footer is Normal sets the footer to Loading and requests the current page. The handler sets the
 * title from the server's tag name, replaces or appends items, picks the footer state from the
 * page size and clears loading.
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
import com.cyletix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cyletix.recyclerview.RecyclerItemClickListener;
import com.cyletix.recyclerview.view.LoadingFooter;
import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.PhotoListAdapter;
import com.drasalin.dyt.manager.MicroSubmitter;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.StreetMatePhotoModel;
import com.drasalin.dyt.domain.Tag;
import com.drasalin.dyt.event.TagDetailEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/** 显示某个标签下的所有照片 */
public class TagDetailActivity extends BaseActivity {

    /**
     * Key for the Serializable Tag written by newIntent and read in onCreate.
     */
    private static final String EXTRA_TAG_INFO = "tag_info";

    private CustRecyclerView recyclerView;//显示全部图片的recyclerview
    private PhotoListAdapter photoAdapter;
    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter;
    private StaggeredGridLayoutManager layoutManager;
    private Tag tag;
    private MicroSubmitter dataService = MicroSubmitter.getInstance();
    private TagDetailHandler handler= new TagDetailHandler();

    /**
     * Pages start at 1 here. Refresh resets page to 1, and the handler treats 1 as the first page
     * when choosing setItems over addItems.
     */
    private int page = 1;
    /**
     * True from a pull-to-refresh until the handler processes a result; item taps are ignored
     * meanwhile.
     */
    private boolean loading=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_detail);
        tag = (Tag)getIntent().getSerializableExtra(EXTRA_TAG_INFO);
        // Every request needs the tag's id, so a missing extra ends the screen before the handler
        // is registered or any view is set up.
        if (tag == null) {
            ToastUtil.show("获取标签失败，请重试");
            finish();
            return;
        }
        handler.register();
        setTitleText(tag.getContent());
        showRightLabel("上传");

        recyclerView = (CustRecyclerView) findViewById(R.id.rv_tag_detail);
        photoAdapter = new PhotoListAdapter(this);
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(this, photoAdapter);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        SpaceItemDecoration decoration = new SpaceItemDecoration(8);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(wrapperAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(!loading){
                    StreetMatePhotoModel model=photoAdapter.getItems().get(position);
                    Intent intent = HuoDongWebViewActivity.newIntent(context,model.getId(), "照片详情", model.getUrl(), model.getPicurl(),  "micro", null);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }) );
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.setLoadingListener(new CustRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loading=true;
                page = 1;
                loadPage();
            }
        });

        // No other line here calls loadPage, so the first page comes from the refresh started by
        // this call.
        recyclerView.setRefreshing(true);

    }


    @Override
    protected void onRightClick() {
        if(!UserManager.getInstance().isLogin()){
            Intent intent = LoginActivity.createIntent(context);
            startActivity(intent);
        }else if(TextUtils.isEmpty(UserManager.getInstance().getMobile())){
            Intent intent=BindMobileActivity.newIntent(context);
            startActivity(intent);
        }else {
            //把当前标签传给上传页面
            Intent intent = UploadStreetMateActivity.createIntent(this,tag);
            startActivity(intent);
        }
    }

    /**
     * Requests the current page for this tag; results arrive as TagDetailEvent.
     */
    private void loadPage() {
        dataService.requestTagPhotos(tag.getId(),page);
    }

    //加载更多
    private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int dx) {
            super.onScrollStateChanged(recyclerView, dx);
            layoutManager.invalidateSpanAssignments();
        }

        @Override
        public void onBottom() {
            super.onBottom();

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);

            // Only a Normal footer starts a load. Loading means a request is already out. TheEnd
            // means the last page had fewer than 20 items or came back empty.
            if(state == LoadingFooter.State.Loading) {
                Log.d("@Cyletix", "the state is Loading, just wait..");
                return;
            }

            if (state == LoadingFooter.State.Normal) {
                RecyclerViewStateUtils.setFooterViewState(TagDetailActivity.this, recyclerView, 0, LoadingFooter.State.Loading, null);
                loadPage();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    public static Intent newIntent(Context context, Tag tag) {
        Intent i = new Intent(context, TagDetailActivity.class);
        i.putExtra(EXTRA_TAG_INFO, tag);
        return i;
    }

    private class TagDetailHandler extends EventHandler {
        public void onEvent(TagDetailEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                // A non-empty tag name from the server replaces the title taken from the passed
                // Tag.
                String name = event.result.getTagname();
                if (!TextUtils.isEmpty(name)) {
                    setTitleText(name);
                }
                List<StreetMatePhotoModel> list = (ArrayList<StreetMatePhotoModel>)event.result.getList();
                if (list != null && !list.isEmpty()) {
                    // On the first page, the refresh indicator is stopped here only when
                    // event.hasMore is false, 1.5 seconds later; the items are replaced either
                    // way.
                    if(page==1){
                        if (!event.hasMore) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.refreshComplete();
                                }
                            }, 1500L);
                        }
                        photoAdapter.setItems(list);
                    } else {
                        photoAdapter.addItems(list);
                    }
                    wrapperAdapter.notifyDataSetChanged();
                    // A full page of 20 keeps the footer Normal for more loading, while for
                    // example 12 items set TheEnd.
                    if (list.size() < 20) {
                        RecyclerViewStateUtils.setFooterViewState(TagDetailActivity.this, recyclerView, 0, LoadingFooter.State.TheEnd, null);
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(TagDetailActivity.this, recyclerView, 0, LoadingFooter.State.Normal, null);
                    }
                    // page advances by one only when event.hasMore is false. Otherwise the next
                    // load-more sends the same page number.
                    if (!event.hasMore) {
                        page++;
                    }
                    loading=false;
                } else {
                    // An empty page ends paging through the footer when loading more, and only
                    // ends the refresh indicator on page 1.
                    if(page!=1){
                        RecyclerViewStateUtils.setFooterViewState(TagDetailActivity.this, recyclerView, 0, LoadingFooter.State.TheEnd, null);
                    } else {
                        recyclerView.refreshComplete();
                    }
                    loading=false;
                }
            } else {
                ToastUtil.show(event.message);
                loading=false;
                // On failure, page 1 stops the refresh indicator. A later page puts the footer
                // back to Normal, so the next scroll to the bottom asks for the same page again.
                if(page==1){
                    recyclerView.refreshComplete();
                } else {
                    RecyclerViewStateUtils.setFooterViewState(TagDetailActivity.this, recyclerView, 0, LoadingFooter.State.Normal, null);
                }
            }
        }
    }
    }
