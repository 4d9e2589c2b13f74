/*
 * Shows the signed-in user's points history in a pull-to-refresh list, under a line that states
 * the current points total. onCreate shows the locally held point value, wires the list and asks
 * UserManager for page 1. ScoreEvent results reach MineScoreHandler, which is registered in
 * onCreate and unregistered in onDestroy. The handler replaces or appends rows, refreshes the
 * total from the response and sets paging state. onRefresh, onLoadMore and the scroll listener
 * share page and noMoreData to drive further requests.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.AbsListView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.ScoreAdapter;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.MineScoreInfo;
import com.drasalin.dyt.event.ScoreEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

import java.util.List;

import me.maxwin.view.XListView;

/**
 * 我的积分纪录
 */
public class MineScoreActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listView;
    private ScoreAdapter scoreAdapter;
    private TextView scoreView;
    private TextView emptyView;

    private UserManager userManager = UserManager.getInstance();
    private MineScoreHandler scoreHandler = new MineScoreHandler();

    private int page = 1;
    // 是否加载完了
    private boolean noMoreData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_score);
        setTitleText("积分纪录");
        scoreHandler.register();
        listView = (XListView) findViewById(R.id.score_list);
        emptyView = (TextView) findViewById(R.id.empty_view);
        scoreView = (TextView) findViewById(R.id.tv_score);
        // Shows the locally stored points at once; the handler overwrites them with the total from
        // each successful non-empty response.
        showScore(userManager.getUserInfo().getPoint());

        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response with a full page of 10 rows turns it on.
        listView.setPullLoadEnable(false, true);
        listView.setXListViewListener(this, 0);
        scoreAdapter = new ScoreAdapter(this);
        listView.setAdapter(scoreAdapter);
        listView.startRefresh();

        userManager.requestScoreList(page);
        listView.setOnScrollListener(scrollListener);
    }

    @Override
    public void onRefresh(int id) {
        page = 1;
        noMoreData = false;
        // Resetting page and noMoreData lets paging resume from page 2 after the refresh.
        userManager.requestScoreList(page);
    }

    @Override
    public void onLoadMore(int id) {
        // Requests the page that the last network answer advanced to; the scroll listener, not
        // this method, checks noMoreData.
        userManager.requestScoreList(page);
    }

    /**
     * Builds the points line and colors only the number. The fixed prefix is five characters, so
     * the span runs from 5 to 5 plus the length of the number; for "120" it covers indexes 5 to 8,
     * and the suffix keeps the default color.
     */
    private void showScore(String s) {
        String content = "您目前已有" + s + "积分";
        SpannableString ss = new SpannableString(content);
        // 高亮积分数字
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00ADEF")),
                5,
                5 + s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        scoreView.setText(ss);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scoreHandler.unregister();
    }

    /**
     * Handles points-history results. Success with rows fills or extends the list. Success with no
     * rows shows the empty view on page 1, or ends paging on later pages. A null payload also
     * shows the empty view. Failure stops the refresh indicator and toasts the message.
     */
    private class MineScoreHandler extends EventHandler {
        public void onEvent(ScoreEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                MineScoreInfo info = event.data;
                if (info != null) {
                    List<MineScoreInfo.ScoreEntity> list = info.getList();
                    if (list != null && !list.isEmpty()) {
                        if (page == 1) {
                            // Only a network page 1 stops the indicator, 1.5 seconds later; a
                            // cached page 1 leaves it running.
                            if (!event.fromCache) {
                                scoreHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.stopRefresh();
                                    }
                                }, 1500);
                            }
                            scoreAdapter.setData(list);
                        } else {
                            scoreAdapter.addData(list);
                        }
                        scoreAdapter.notifyDataSetChanged();
                        showScore(info.getTotal());
                        // Pages hold up to 10 rows, so fewer rows mark the last page; here a full
                        // page also clears noMoreData, which re-enables loading on scroll.
                        if (list.size() < 10) {
                            noMoreData = true;
                            listView.setPullLoadEnable(false, false);
                        } else {
                            noMoreData = false;
                            listView.setPullLoadEnable(true, false);
                        }

                        // A cached answer does not advance the page, so the network answer for the
                        // same page is applied as that page too.
                        if (!event.fromCache) {
                            page++;
                        }
                    } else {
                        if (page == 1) {
                            showEmptyView(listView, emptyView);
                        } else {
                            noMoreData = true;
                            listView.setPullLoadEnable(false, false);
                        }
                    }
                } else {
                    showEmptyView(listView, emptyView);
                }
            } else {
                // Only the refresh indicator is stopped; paging state is left as it was, so the
                // same page can be retried.
                listView.stopRefresh();
                ToastUtil.show(event.message);
            }
        }
    }

    /**
     * Triggers a load-more when a scroll settles near the bottom and more pages are expected;
     * nearBottom stays set until a load is started.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        boolean nearBottom = false;
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (!noMoreData && nearBottom && scrollState == SCROLL_STATE_IDLE) {
                listView.startLoadMore();
                nearBottom = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The flag is set once the last visible position is within three of the total, for
            // example 17 or more visible through with 20 rows.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                nearBottom = true;
            }
        }
    };

    /**
     * Plain intent with no extras; the history shown is for the user held by UserManager.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MineScoreActivity.class);
    }
}
