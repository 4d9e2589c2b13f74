/*
 * Shows a paged step ranking. The viewer's own entry, passed in through the intent, fills a fixed
 * top row beside today's date, while HealthDataManager.requestRankList fills the list page by
 * page. Results arrive as RankListEvent on the inner RangeListHandler, which replaces the list for
 * page 1, appends later pages, and advances the page counter only for non-cache responses.
 * Pull-to-refresh restarts at page 1. Load-more comes from the list's footer or from the scroll
 * listener once the end is near and scrolling stops.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.PersonRankAdapter;
import com.drasalin.dyt.manager.HealthDataManager;
import com.drasalin.dyt.domain.HealthIndexInfo;
import com.drasalin.dyt.domain.PersonHealthModel;
import com.drasalin.dyt.event.RankListEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ImageOptions;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 排行榜
 */
public class HealthRangeListActivity extends BaseActivity implements XListView.IXListViewListener {

    private TextView dateView;
    private TextView firstNumber;
    private CircleImageView firstHead;
    private TextView firstNick;
    private TextView firstSteps;
    private XListView rangeListView;
    private PersonRankAdapter rankAdapter;
    /**
     * Must be supplied through createIntent; onCreate reads its fields directly.
     */
    private HealthIndexInfo.PersonHealthInfo personInfo;
    private HealthDataManager healthManager = HealthDataManager.getInstance();

    private static final String EXTRA_PERSON_HEALTH_INFO = "person_health_info";
    private TextView emptyView;
    /**
     * Next page to request, starting at 1; advanced only after a non-empty, non-cache page.
     */
    private int page = 1;
    private RangeListHandler rangeHandler = new RangeListHandler();

    /**
     * Set by a short or empty page; it blocks scroll-triggered loads and is cleared only by
     * refresh.
     */
    private boolean noMoreData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_range_list);

        setTitleText("排行榜");

        rangeHandler.register();

        personInfo = (HealthIndexInfo.PersonHealthInfo) getIntent().getSerializableExtra(EXTRA_PERSON_HEALTH_INFO);

        rangeListView = (XListView) findViewById(R.id.range_list);
        emptyView = (TextView) findViewById(R.id.empty_view);
        dateView = (TextView) findViewById(R.id.tv_date);

        firstNumber = (TextView) findViewById(R.id.tv_first_number);
        firstHead = (CircleImageView) findViewById(R.id.iv_first_user_head);
        firstNick = (TextView) findViewById(R.id.tv_first_nick);
        firstSteps = (TextView) findViewById(R.id.tv_first_steps);

        rangeListView.setPullRefreshEnable(true);
        rangeListView.setPullLoadEnable(false, true);
        rangeListView.setXListViewListener(this, 0);

        rankAdapter = new PersonRankAdapter(this);
        rangeListView.setAdapter(rankAdapter);

        rangeListView.setOnItemClickListener(itemClickListener);
        rangeListView.setOnScrollListener(scrollListener);
        rangeListView.startRefresh();
        // First request for page 1; its response replaces the adapter data.
        healthManager.requestRankList(page);

        //update personal views
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateView.setText(sdf.format(new Date()));

        firstNumber.setText(String.valueOf(personInfo.getNum()));
        firstNick.setText(personInfo.getNick());
        firstSteps.setText(personInfo.getSteps());
        // The avatar is loaded only for a non-empty URL; otherwise the view is left unchanged.
        if (!TextUtils.isEmpty(personInfo.getUserimg())) {
            ImageLoader.getInstance().displayImage(personInfo.getUserimg(), firstHead, ImageOptions.defaultOptions());
        }

    }

    // 下拉刷新
    @Override
    public void onRefresh(int requestCode) {
        // Resetting both lets a refreshed list page again from the start, even after an earlier
        // short page ended paging.
        page = 1;
        noMoreData = false;

        healthManager.requestRankList(page);
    }

    // 加载更多
    @Override
    public void onLoadMore(int requestCode) {
        // Requests the current page, which already points one past the last fresh page loaded.
        healthManager.requestRankList(page);
    }

    private class RangeListHandler extends EventHandler {
        public void onEvent(RankListEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                List<PersonHealthModel> models = event.rankInfo.getList();
                if (models != null && !models.isEmpty()) {
                    if (page == 1) {
                        if (!event.fromCache) {
                            //非缓存
                            rangeHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rangeListView.stopRefresh();
                                }
                            }, 1500);
                        }
                        rankAdapter.setData(models);
                    } else {
                        rankAdapter.addData(models);
                    }
                    rankAdapter.notifyDataSetChanged();
                    // Fewer than 20 rows marks the last page. For example, 20 fresh rows move page
                    // from 1 to 2 and enable load-more; 7 rows on the next request are appended,
                    // set noMoreData and disable the footer.
                    if (models.size() < 20) {
                        noMoreData = true;
                        rangeListView.setPullLoadEnable(false, false);
                    } else {
                        rangeListView.setPullLoadEnable(true, false);
                    }

                    // Cached pages leave page unchanged, so the next request asks for the same
                    // page number again.
                    if (!event.fromCache) {
                        page++;
                    }
                } else {
                    // An empty first page shows the empty view; an empty later page only ends
                    // paging.
                    if (page == 1) {
                        // no data
                        if (!event.fromCache) {
                            rangeListView.stopRefresh();
                        }
                        showEmptyView(rangeListView, emptyView);
                    } else {
                        noMoreData = true;
                        rangeListView.setPullLoadEnable(false, false);
                    }
                }
            } else {
                // Any failure stops the refresh indicator and shows the server message; page and
                // adapter data stay as they were.
                rangeListView.stopRefresh();
                ToastUtil.show(event.message);
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is a header row, so rows shift by one. The catch turns any lookup
            // failure, such as index -1 for the header, into a logged no-op.
            int index = position - 1;
            try {
                PersonHealthModel model = (PersonHealthModel) rankAdapter.getItem(index);
                Intent intent = MyHealthActivity.newIntent(context, model.getUid(), null);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Set near the end of the list and consumed by the next idle scroll state, so each
        // approach to the end triggers at most one load.
        boolean shouldLoadMore = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads only when paging has not ended, the end was reached and scrolling has stopped.
            if (!noMoreData && shouldLoadMore && scrollState == SCROLL_STATE_IDLE) {
                rangeListView.startLoadMore();
                shouldLoadMore = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Set once 3 or fewer rows remain. For example, a total of 25 with first 10 and 12
            // visible gives 22 >= 22. A scroll that jumps past this position sets it too.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                shouldLoadMore = true;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to the handler registered in onCreate.
        rangeHandler.unregister();
    }

    /**
     * The info travels as a Serializable extra and is read back in onCreate under the same key.
     */
    public static Intent createIntent(Context context, HealthIndexInfo.PersonHealthInfo personInfo) {
        Intent intent = new Intent(context, HealthRangeListActivity.class);
        intent.putExtra(EXTRA_PERSON_HEALTH_INFO, personInfo);
        return intent;
    }
}
