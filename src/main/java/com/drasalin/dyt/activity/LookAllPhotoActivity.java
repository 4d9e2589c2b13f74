/*
 * Shows every street photo in a two-column staggered list with pull-to-refresh and paging when the
 * bottom is reached. pageIndex names the next page to ask MicroSubmitter for: a refresh resets it
 * to 1, and LookAllPhotoHandler advances it only after a non-cache result with photos. The footer
 * state in the wrapping adapter gates paging, so onBottom loads only while the footer is Normal
 * and the handler puts it back to Normal, Loading-free, or TheEnd. The upload button walks the
 * user through login and mobile binding before the upload screen.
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
import com.drasalin.dyt.event.PhotoListEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.SpaceItemDecoration;

import java.util.ArrayList;

public class LookAllPhotoActivity extends BaseActivity {


    private CustRecyclerView recyclerView;
    private PhotoListAdapter photoAdapter;
    /**
     * Wraps photoAdapter to add the loading footer; changes are announced through this wrapper so
     * the footer row is counted.
     */
    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter;
    private StaggeredGridLayoutManager layoutManager;

    private MicroSubmitter photoManager = MicroSubmitter.getInstance();
    private LookAllPhotoHandler handler = new LookAllPhotoHandler();
    /**
     * Next page to request, starting at 1.
     */
    private int pageIndex = 1;
    /**
     * True from the start of a pull refresh until a reply arrives, blocking item taps while the
     * list may be replaced.
     */
    private boolean isRefreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_all_photo);
        handler.register();
        setTitleText("全部照片");
        showRightLabel("上传");

        recyclerView = (CustRecyclerView) findViewById(R.id.rv_all_photo);

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 0 is StaggeredGridLayoutManager.GAP_HANDLING_NONE, so gaps are not closed on their own;
        // the scroll listener triggers invalidateSpanAssignments to rebalance the columns.
        layoutManager.setGapStrategy(0);
        recyclerView.setLayoutManager(layoutManager);

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(8);
        recyclerView.addItemDecoration(spaceItemDecoration);

        photoAdapter = new PhotoListAdapter(this);
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(this, photoAdapter);
        recyclerView.setAdapter(wrapperAdapter);

        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLoadingListener(new CustRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                // Reset before loading so the reply counts as page 1 and replaces the list rather
                // than appending.
                pageIndex = 1;
                loadPhotos();
            }
        });

        //代码模拟网络请求开始刷新
        recyclerView.setRefreshing(true);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (!isRefreshing) {
                    // The touch position is used straight as an index into the photo data, and
                    // items are opened only when no refresh is running.
                    StreetMatePhotoModel member = (StreetMatePhotoModel) photoAdapter.getData().get(position);
                    Intent intent = HuoDongWebViewActivity.newIntent(context, member.getId(), "照片详情", member.getUrl(), member.getPicurl(), "micro", null);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @Override
    protected void onRightClick() {
        // Goes to the first unmet step: login if logged out, mobile binding if no number is
        // stored, otherwise the upload screen.
        if (!UserManager.getInstance().isLoggedIn()) {
            startActivity(LoginActivity.createIntent(context));
        } else {
            String mobile = UserManager.getInstance().getMobile();
            if (TextUtils.isEmpty(mobile)) {
                startActivity(BindMobileActivity.newIntent(context));
            } else {
                startActivity(UploadStreetMateActivity.createIntent(this, null));
            }
        }
    }

    private void loadPhotos() {
        photoManager.loadPhotoList(pageIndex);
    }

    private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            layoutManager.invalidateSpanAssignments();
        }

        @Override
        public void onBottom() {
            super.onBottom();

            // The footer doubles as the paging lock: Loading means a request is in flight, TheEnd
            // means no more pages, and only Normal starts a load.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);

            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cyletix", "the state is Loading, just wait..");
                return;
            }

            if (state == LoadingFooter.State.Normal) {
                // The footer is set to Loading before the request so further bottom events are
                // ignored until the reply resets it.
                RecyclerViewStateUtils.setFooterViewState(LookAllPhotoActivity.this, recyclerView, 0, LoadingFooter.State.Loading, null);
                loadPhotos();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    private class LookAllPhotoHandler extends EventHandler {
        public void onEvent(PhotoListEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                ArrayList<StreetMatePhotoModel> photos = event.list;
                // A null or empty result changes neither the data nor pageIndex. A network one ends
                // the refresh and marks the footer TheEnd, and isRefreshing is cleared either way.
                if (photos != null && !photos.isEmpty()) {

                    // Page 1 replaces the data and later pages append; for a network result the
                    // refresh indicator is closed after 1500 ms.
                    if (pageIndex == 1) {
                        if (!event.isCache) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.refreshComplete();
                                }
                            }, 1500);
                        }
                        photoAdapter.setData(photos);
                    } else {
                        photoAdapter.addData(photos);
                    }

                    wrapperAdapter.notifyDataSetChanged();

                    // 20 is treated as a full page: for example, 20 photos leave the footer Normal
                    // for the next page, while 12 mark it TheEnd.
                    if (photos.size() < 20) {
                        RecyclerViewStateUtils.setFooterViewState(LookAllPhotoActivity.this, recyclerView, 0, LoadingFooter.State.TheEnd, null);
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(LookAllPhotoActivity.this, recyclerView, 0, LoadingFooter.State.Normal, null);
                    }

                    // Cached results do not move to the next page, so the network result for the
                    // same page still follows with pageIndex unchanged; e.g. a network page 1 of
                    // 20 photos sets pageIndex to 2.
                    if (!event.isCache) {
                        pageIndex += 1;
                    }
                } else if (!event.isCache) {
                    recyclerView.refreshComplete();
                    RecyclerViewStateUtils.setFooterViewState(LookAllPhotoActivity.this, recyclerView, 0, LoadingFooter.State.TheEnd, null);
                }
                isRefreshing = false;
            } else {
                // On failure the server message is shown, the refresh ends and the footer returns
                // to Normal so that paging can be retried.
                ToastUtil.show(event.message);
                recyclerView.refreshComplete();
                isRefreshing = false;
                RecyclerViewStateUtils.setFooterViewState(LookAllPhotoActivity.this, recyclerView, 0, LoadingFooter.State.Normal, null);
            }
        }
    }

    /**
     * Needs no extras; the list always starts from page 1.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LookAllPhotoActivity.class);
    }
}
