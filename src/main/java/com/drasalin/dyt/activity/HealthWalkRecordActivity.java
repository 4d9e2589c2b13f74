/*
 * Shows the user's walk records as a paged list, with the total step count above it and a share
 * dialog behind the right title label. onCreate registers WalkRecordHandler and requests page 1.
 * Each WalkRecordEvent then updates the total text and either replaces or extends the adapter's
 * rows, advancing pageIndex only for results that did not come from cache. The scroll listener
 * asks the list to load more once scrolling stops near the end, unless noMoreData is set;
 * onRefresh clears that flag and restarts at page 1. Sharing reads the ShareModel passed in
 * through getStartIntent.
 */
package com.drasalin.dyt.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.WalkRecordAdapter;
import com.drasalin.dyt.manager.HealthDataManager;
import com.drasalin.dyt.manager.ShareConfigManager;
import com.drasalin.dyt.dialog.ShareDialog;
import com.drasalin.dyt.domain.ShareConfig;
import com.drasalin.dyt.domain.ShareModel;
import com.drasalin.dyt.domain.WalkRecordInfo;
import com.drasalin.dyt.domain.WalkRecordModel;
import com.drasalin.dyt.event.WalkRecordEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.util.ShareHelper;
import com.drasalin.dyt.notify.EventHandler;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 行走记录
 */
public class HealthWalkRecordActivity extends BaseActivity implements
        XListView.IXListViewListener {

    /**
     * Intent extra key under which getStartIntent stores the ShareModel and onCreate reads it
     * back.
     */
    private static final String EXTRA_SHARE_INFO = "extra_share_info";
    private HealthDataManager requester = HealthDataManager.getInstance();
    private XListView listView;
    private WalkRecordAdapter adapter;
    /**
     * Page number for the next request. onRefresh resets it to 1, and only a non-cached page that
     * has items advances it, so a cached copy of a page does not cause the network copy to be
     * skipped.
     */
    private int pageIndex = 1;
    /**
     * Receives WalkRecordEvent results between onCreate's register and onDestroy's unregister.
     */
    private WalkRecordHandler handler = new WalkRecordHandler();
    private TextView emptyView, totalStepsView;
    /**
     * Set once a short or empty page arrives. While true, the scroll listener makes no call; onRefresh
     * clears it.
     */
    private boolean noMoreData = false;
    /**
     * Supplies the URL and title used by every share action; it comes only from the start intent
     * built by getStartIntent.
     */
    private ShareModel shareModel;
    private ShareDialog.Builder shareDialog;
    private ArrayList<ShareConfig> shareConfigs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_walk_record);
        setTitleText("行走记录");
        showRightLabel("分享");

        // Registered before the first request at the end of onCreate, so the handler is already
        // listening when the reply is posted.
        handler.register();

        listView = (XListView) findViewById(R.id.record_list);
        emptyView = (TextView) findViewById(R.id.empty_view);
        totalStepsView = (TextView) findViewById(R.id.tv_total_steps);
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled; the handler turns it on only after a full page of 20 records.
        listView.setPullLoadEnable(false, true);
        listView.setXListViewListener(this, 0);
        adapter = new WalkRecordAdapter(this);
        listView.setAdapter(adapter);
        shareModel = (ShareModel) getIntent().getSerializableExtra(EXTRA_SHARE_INFO);
        shareDialog = new ShareDialog.Builder(this);
        shareConfigs = ShareConfigManager.getInstance().getShareConfigs();
        listView.setOnScrollListener(scrollListener);
        // Shows the refresh header and requests page 1 directly, rather than waiting for a pull.
        listView.startRefresh();
        requester.requestWalkRecords(pageIndex);
    }

    @Override
    protected void onRightClick() {
        // The dialog shows only the grid of share targets, with no body text and an empty title.
        shareDialog.setContentVisibility(View.GONE); // 不显示内容
        shareDialog.setTitle((CharSequence) "");
        shareDialog.setShareConfigs(shareConfigs);
        shareDialog.setOnItemClickListener(itemClickListener);
        shareDialog.setNegativeButton("取消", null);
        shareDialog.show();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            shareDialog.dismiss();
            // The position indexes shareConfigs directly, because onRightClick gave this same list
            // to the dialog.
            ShareConfig item = shareConfigs.get(position);
            shareDialog.dismiss();
            // The action is chosen by the config's icon resource. The copy-link icon puts the
            // share URL on the clipboard, the five social icons share the title and URL through
            // that config's media, and any other icon does nothing.
            switch (item.getIcon()) {
                case R.drawable.ic_link_share_normal: //复制链接
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(shareModel.getShare_url());
                    ToastUtil.show("复制链接成功");
                    break;
                case R.drawable.ic_sina_share_normal:   //新浪微博
                case R.drawable.ic_wx_share_normal: //微信
                case R.drawable.ic_wx_circle_share_normal:  //微信朋友圈
                case R.drawable.ic_qq_share_normal: //QQ 好友
                case R.drawable.ic_qqkj_share_normal:   //QQ 空间
                    ShareHelper.create(HealthWalkRecordActivity.this, "",
                            "", shareModel.getShare_title(),
                            shareModel.getShare_url(), null, item.getShareMedia()).share();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh(int id) {
        // Restarts at page 1 and clears noMoreData so that scrolling can trigger loads again.
        pageIndex = 1;
        noMoreData = false;
        requester.requestWalkRecords(pageIndex);
    }

    @Override
    public void onLoadMore(int id) {
        // pageIndex already names the next page, because the handler advanced it after the last
        // network page.
        requester.requestWalkRecords(pageIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    public static Intent getStartIntent(Context context, ShareModel shareModel) {
        Intent intent = new Intent(context, HealthWalkRecordActivity.class);
        intent.putExtra(EXTRA_SHARE_INFO, shareModel);
        return intent;
    }

    private class WalkRecordHandler extends EventHandler {
        /**
         * Handles both cached and network copies of a page. A cached page 1 fills the list but
         * neither stops the refresh header nor advances pageIndex.
         */
        public void onEvent(WalkRecordEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                WalkRecordInfo result = event.data;
                List<WalkRecordModel> list = result.list;
                String content = "您目前已行走" + result.total + "步";
                SpannableString spannableString = new SpannableString(content);
                // The span starts after the six-character prefix and covers exactly the digits of
                // total. For example, a total of "1234" is highlighted from index 6 to 10.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00ADEF")),
                        6, result.total.length()+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                totalStepsView.setText(spannableString);
                totalStepsView.setVisibility(View.VISIBLE);
                // For an empty page, a cached result or a page after the first marks the end of
                // data. An empty network page 1 stops the refresh and shows the empty view
                // instead.
                if (list == null || list.isEmpty()) {
                    if (event.fromCache || pageIndex != 1) {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    } else {
                        listView.stopRefresh();
                        showEmptyView(listView, emptyView);
                    }
                    return;
                }

                // Page 1 replaces the rows and later pages append. A network page 1 also closes
                // the refresh header 2000 ms later through the handler.
                if (pageIndex == 1) {
                    if (!event.fromCache) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.stopRefresh();
                            }
                        }, 2000);
                    }
                    adapter.setData(list);
                } else {
                    adapter.addData(list);
                }
                adapter.notifyDataSetChanged();
                // 20 is the full page size. A page of 13 records means it was the last page, so
                // noMoreData is set and pull-to-load is turned off.
                if (list.size() < 20) {
                    noMoreData = true;
                    listView.setPullLoadEnable(false, false);
                } else {
                    listView.setPullLoadEnable(true, false);
                }
                if (!event.fromCache)
                    pageIndex++;
            } else {
                // On failure the refresh header closes and the server message is shown. pageIndex
                // is unchanged, so the next attempt asks for the same page.
                listView.stopRefresh();
                ToastUtil.show(event.message);
            }
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Set by onScroll near the end of the list and cleared when a load is started.
        boolean scrolledToEnd = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads only once scrolling has stopped after reaching the end region. Clearing
            // scrolledToEnd means another near-end scroll is needed before the next load.
            if (!noMoreData && scrolledToEnd && scrollState == SCROLL_STATE_IDLE) {
                listView.startLoadMore();
                scrolledToEnd = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Set once the last visible row is 3 or fewer rows before the end. For example,
            // 10 + 10 >= 23 - 3.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                scrolledToEnd = true;
            }
        }
    };
}
