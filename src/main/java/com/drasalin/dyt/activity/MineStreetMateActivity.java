/*
 * Shows a two-column grid of street photos for one user, either the signed-in user or one passed
 * by id, with their avatar, nickname and photo count. onCreate decides whose photos to load, fills
 * the header from local data when the photos are the user's own, wires pull-to-refresh and the
 * loading footer, and starts the first refresh. Every request goes through loadPhotos to
 * UserManager. StreetMateEvent results reach MineStreetMateHandler, which is registered in
 * onCreate and unregistered in onDestroy. The handler fills the grid, sets the footer state that
 * gates onBottom, advances page and clears the refreshing flag that blocks taps.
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
import android.widget.TextView;

import com.cyletix.recyclerview.CustRecyclerView;
import com.cyletix.recyclerview.RecyclerOnScrollListener;
import com.cyletix.recyclerview.utils.RecyclerViewStateUtils;
import com.cyletix.recyclerview.RecyclerItemClickListener;
import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.PhotoListAdapter;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.ShowAllPhoto;
import com.drasalin.dyt.domain.StreetMatePhotoModel;
import com.drasalin.dyt.domain.UserInfo;
import com.drasalin.dyt.event.StreetMateEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ImageOptions;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.CircleImageView;
import com.drasalin.dyt.view.SpaceItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我的随手拍
 */
public class MineStreetMateActivity extends BaseActivity {

  /**
   * Intent extra holding the id of the user whose photos are shown; createIntent writes it and
   * onCreate reads it.
   */
  private static final String EXTRA_ATTR = "extra_attr";

  private CustRecyclerView recyclerView;
  private CircleImageView headImage;
  private TextView nickView;
  private TextView countView;
  private TextView emptyView;
  private PhotoListAdapter photoAdapter;
  private com.cyletix.recyclerview.HeaderAndFooterRecyclerViewAdapter wrapperAdapter;
  private StaggeredGridLayoutManager layoutManager;
  private UserManager userManager = UserManager.getInstance();
  private MineStreetMateHandler streetHandler = new MineStreetMateHandler();
  /**
   * Id sent with every photo request; onCreate replaces a missing or empty extra with the
   * signed-in uid.
   */
  private String userId;
  /**
   * Next page to request; pull-to-refresh resets it to 1, and only network answers that contain
   * rows advance it.
   */
  private int page = 1;

  // 下拉刷新进行中，此时屏蔽条目点击
  private boolean refreshing = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mine_street_mate);
    streetHandler.register();

    userId = getIntent().getStringExtra(EXTRA_ATTR);

    countView = (TextView) this.findViewById(R.id.tv_count);
    recyclerView = (CustRecyclerView) this.findViewById(R.id.rv_my_photo);
    headImage = (CircleImageView) this.findViewById(R.id.iv_user_head);
    emptyView = (TextView) this.findViewById(R.id.empty_view);
    nickView = (TextView) this.findViewById(R.id.tv_user_nick);

    // An empty id, or the user's own id, selects own mode: the header is filled from local data
    // now, and updateUserInfo skips it later. For another user's id, the title, nickname and
    // avatar wait for the first response.
    if (TextUtils.isEmpty(userId) || userId.equals(UserManager.getInstance().getUid())) {
      userId = UserManager.getInstance().getUid();
      setTitleText("我的随手拍");
      UserInfo u = UserManager.getInstance().getUserInfo();
      if (!TextUtils.isEmpty(u.getUserimg())) {
        ImageLoader.getInstance().displayImage(u.getUserimg(), headImage, ImageOptions.getOptions());
      }
      nickView.setText(u.getNick());
    }

    // Two vertical columns with automatic gap handling turned off (0 is GAP_HANDLING_NONE); the
    // scroll listener calls invalidateSpanAssignments instead.
    layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    layoutManager.setGapStrategy(0);
    recyclerView.setLayoutManager(layoutManager);
    // item间距
    SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(8);
    recyclerView.addItemDecoration(spaceItemDecoration);

    // 适配器和下拉刷新项
    photoAdapter = new PhotoListAdapter(MineStreetMateActivity.this, false);
    // The wrapper adds header and footer views around the photo adapter, and the wrapper is the
    // adapter notified of changes.
    wrapperAdapter = new com.cyletix.recyclerview.HeaderAndFooterRecyclerViewAdapter(this, photoAdapter);
    recyclerView.setAdapter(wrapperAdapter);
    // 下拉刷新
    recyclerView.setLoadingListener(new CustRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {
        // This blocks item clicks until the next response clears it.
        refreshing = true;
        // Page goes back to 1 so the response replaces the grid rather than being appended to it.
        page = 1;
        loadPhotos();
      }
    });

    recyclerView.addOnScrollListener(scrollListener);

    // Shows the refresh state for the first load; the handler completes it 2 seconds after a
    // network page 1 with rows, or at once on failure.
    recyclerView.setRefreshing(true);

    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

      @Override
      public void onItemClick(View view, int position) {
        // Taps are ignored while a pull-to-refresh waits for its answer; the position indexes the
        // photo adapter's data directly.
        if (!refreshing) {
          StreetMatePhotoModel info = (StreetMatePhotoModel) photoAdapter.getData().get(position);
          Intent intent = HuoDongWebViewActivity.newIntent(context, info.getId(),
              "照片详情", info.getUrl(), info.getPicurl(), "micro", null);
          startActivity(intent);
        }
      }

      @Override
      public void onItemLongClick(View view, int position) { }
    }));
  }

  private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      // Recomputing span assignments on every scroll state change lets the staggered grid re-place
      // its items, since automatic gap handling is off.
      layoutManager.invalidateSpanAssignments();
    }

    @Override
    public void onBottom() {
      super.onBottom();
      // The footer state gates paging: Loading means a request is in flight, so the call is
      // ignored; Normal starts the next page and flips the footer to Loading; any other state,
      // such as TheEnd, does nothing.
      com.cyletix.recyclerview.view.LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
      if (state == com.cyletix.recyclerview.view.LoadingFooter.State.Loading) {
        Log.d("@Cyletix", "the state is Loading, just wait..");
        return;
      }

      if (state == com.cyletix.recyclerview.view.LoadingFooter.State.Normal) {
        RecyclerViewStateUtils.setFooterViewState(MineStreetMateActivity.this, recyclerView, 0,
            com.cyletix.recyclerview.view.LoadingFooter.State.Loading, null);
        loadPhotos();
      }
    }
  };

  /**
   * 加载随手拍列表
   */
  private void loadPhotos() {
    // Single entry point for requests; it sends the current page and userId, and the handler
    // receives the results as StreetMateEvent.
    userManager.requestPhotoList(page, userId);
  }

  /**
   * 设置用户信息
   */
  private void updateUserInfo(StreetMateEvent e) {
    ShowAllPhoto.User u = e.user;
    if (u != null) {
      // In own mode the header was already filled from local data, so user data in the response is
      // ignored. For other users, the nickname, avatar (or the default image when none is given)
      // and title come from the response. A null user leaves the header as it is.
      if (userId.equals(UserManager.getInstance().getUid())) {
        return;
      }
      nickView.setText(u.nick);
      if (TextUtils.isEmpty(u.userimg)) {
        headImage.setImageResource(R.drawable.ic_default_head);
      } else {
        ImageLoader.getInstance().displayImage(u.userimg, headImage, ImageOptions.getOptions());
      }
      setTitleText(u.nick + " 的随手拍");
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    streetHandler.unregister();
  }

  private class MineStreetMateHandler extends EventHandler {

    /**
     * Success updates the header, then places rows: page 1 replaces them and later pages append.
     * An empty result on page 1 shows the empty view with a count of 0; on a later page it sets
     * the footer to TheEnd. Every path clears refreshing.
     */
    public void onEvent(StreetMateEvent event) {
      if (event.code == ServerCode.SUCCESS) {
        updateUserInfo(event);
        ArrayList<StreetMatePhotoModel> list = event.photos;
        if (list != null && !list.isEmpty()) {
          if (page == 1) {
            // Only a network page 1 completes the refresh, 2 seconds later; a cached page 1 leaves
            // it running.
            if (!event.fromCache) {
              streetHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  recyclerView.refreshComplete();
                }
              }, 2000);
            }
            photoAdapter.setData(list);
          } else {
            photoAdapter.addData(list);
          }
          wrapperAdapter.notifyDataSetChanged();
          countView.setText(String.valueOf(event.count));

          // Pages hold up to 20 photos. Fewer photos set the footer to TheEnd, so onBottom stops
          // loading; a full page sets it to Normal, so the next scroll to the bottom loads more.
          if (list.size() < 20) {
            RecyclerViewStateUtils.setFooterViewState(MineStreetMateActivity.this, recyclerView, 0,
                com.cyletix.recyclerview.view.LoadingFooter.State.TheEnd, null);
          } else {
            RecyclerViewStateUtils.setFooterViewState(MineStreetMateActivity.this, recyclerView, 0,
                com.cyletix.recyclerview.view.LoadingFooter.State.Normal, null);
          }

          // Cached answers do not advance the page, so a cached page 1 followed by a network page
          // 1 leaves page at 2.
          if (!event.fromCache) {
            page++;
          }
        } else {
          if (page == 1) {
            countView.setText("0");
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
          } else {
            RecyclerViewStateUtils.setFooterViewState(MineStreetMateActivity.this, recyclerView, 0,
                com.cyletix.recyclerview.view.LoadingFooter.State.TheEnd, null);
          }
        }
        refreshing = false;
      } else {
        ToastUtil.show(event.message);
        refreshing = false;
        recyclerView.refreshComplete();
        // Setting a Loading footer back to Normal lets the next onBottom retry the same page,
        // which stays unchanged on failure.
        if (RecyclerViewStateUtils.getFooterViewState(recyclerView)
            == com.cyletix.recyclerview.view.LoadingFooter.State.Loading) {
          RecyclerViewStateUtils.setFooterViewState(MineStreetMateActivity.this, recyclerView, 0,
              com.cyletix.recyclerview.view.LoadingFooter.State.Normal, null);
        }
      }
    }
  }

  /**
   * A null or empty userId, or the signed-in user's own id, opens own mode; any other id shows
   * that user's photos.
   */
  public static Intent createIntent(Context context, String userId) {
    Intent intent = new Intent(context, MineStreetMateActivity.class);
    intent.putExtra(EXTRA_ATTR, userId);
    return intent;

  }
}
