/*
 * Shows one sign-in item: its QR code, an on/off switch, the number of people signed in and a
 * paged list of sign-in entries. onCreate reads the item from the intent and requests page 1
 * through DiscountDataManager; each SignListEvent redraws the QR code and count and adds the page
 * to the adapter. A scroll listener asks the list to load more once scrolling stops near the end,
 * and onLoadMore requests the current page number. Tapping the switch icon sends the opposite
 * state, and the SignStatusEvent reply updates the stored state and icon.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.SignListAdapter;
import com.drasalin.dyt.domain.BusinessSignDetailInfo;
import com.drasalin.dyt.domain.SignManagerInfo;
import com.drasalin.dyt.event.SignListEvent;
import com.drasalin.dyt.event.SignStatusEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.manager.DiscountDataManager;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.util.ImageOptions;
import com.drasalin.dyt.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import me.maxwin.view.XListView;

public class BusinessSignDetailActivity extends BaseActivity implements
        XListView.IXListViewListener {

    private static final String SIGN_INFO_KEY = "sign_info";
    private SignManagerInfo.ListEntity signInfo;
    private ImageView qrImage;
    private TextView statusText, countText;
    private ImageView statusIcon;
    private XListView listView;
    private TextView emptyView;
    private BusinessSignDetailInfo.ErwmEntity qrInfo;
    private SignListAdapter adapter;
    private BusinessSignDetailHandler detailHandler = new BusinessSignDetailHandler();
    private DiscountDataManager signManager = DiscountDataManager.getInstance();
    /**
     * Next page to request. It starts at 1 and advances after each non-refresh reply that has
     * entries.
     */
    private int page = 1;
    /**
     * Set once a page comes back empty, or with fewer than 10 entries, after the first; it stops
     * the scroll listener from starting more loads.
     */
    private boolean noMore = false;
    // loads the next page once scrolling stops close to the end of the list
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        boolean scrolling = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // scrolling is set only by onScroll near the end and cleared after one load request,
            // so each pause near the bottom starts at most one load.
            if (!noMore && scrolling
                    && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                listView.startLoadMore();
                scrolling = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Set once the last visible row is three or fewer rows before the end. For example,
            // 7 + 10 >= 20 - 3.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                scrolling = true;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_sign);
        detailHandler.register();

        // The item must be present as a serializable extra, as newIntent supplies; the title and
        // every request use it.
        signInfo = (SignManagerInfo.ListEntity) getIntent().getSerializableExtra(SIGN_INFO_KEY);
        setTitleText(signInfo.getTitle() + " 签到");

        qrImage = (ImageView) findViewById(R.id.iv_ewm);
        statusText = (TextView) findViewById(R.id.tv_status);
        countText = (TextView) findViewById(R.id.tv_count);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        listView = (XListView) findViewById(R.id.sign_list);
        emptyView = (TextView) findViewById(R.id.empty_view);

        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false, true);
        listView.setXListViewListener(this, 0);
        adapter = new SignListAdapter(this);
        listView.setAdapter(adapter);

        statusIcon.setOnClickListener(this);
        listView.setOnScrollListener(scrollListener);
        showLoading("加载中");
        signManager.getSignDetail(signInfo.getId(), page);
    }

    @Override
    public void onRefresh(int id) {
    }

    @Override
    public void onLoadMore(int id) {
        signManager.getSignDetail(signInfo.getId(), page);
    }

    private void showSignList(List<BusinessSignDetailInfo.ListEntity> infoList, boolean refresh) {
        if (infoList == null || infoList.isEmpty()) {
            // An empty first page shows the empty view, while an empty later page just ends
            // paging.
            if (page != 1) {
                noMore = true;
                listView.setPullLoadEnable(false, false);
            } else {
                showEmptyView(listView, emptyView);
            }

            return;
        }

        if (page == 1) {
            adapter.setData(infoList);
        } else {
            adapter.addData(infoList);
        }

        adapter.notifyDataSetChanged();
        // A page with fewer than 10 entries is taken as the last one; a full page keeps load-more
        // enabled.
        if (infoList.size() < 10) {
            noMore = true;
            listView.setPullLoadEnable(false, false);
        } else {
            listView.setPullLoadEnable(true, false);
        }

        // When the event is marked refresh, the page number stays the same, so that page is
        // requested again next time.
        if (!refresh) {
            page++;
        }
    }

    private void showQrCode(BusinessSignDetailInfo info) {
        qrInfo = info.getErwm();
        ImageLoader.getInstance().displayImage(qrInfo.getErwm(), qrImage,
                ImageOptions.defaultOptions());
        refreshStatus();
    }

    private void refreshStatus() {
        // Only the string 1 counts as open; any other value shows the closed icon and text.
        if (qrInfo.getState().equals("1")) {// 开启
            statusText.setText("已开启");
            statusIcon.setImageResource(R.drawable.ic_switch_open);
        } else {
            statusIcon.setImageResource(R.drawable.ic_swich_close);
            statusText.setText("已关闭");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == statusIcon) {
            if (qrInfo == null) {
                ToastUtil.show("数据获取失败,请稍候再试");
                return;
            }

            showLoading("提交中");
            // Requests the opposite of the current state: an open state of 1 sends 0, and anything
            // else sends 1.
            int status = qrInfo.getState().equals("1") ? 0 : 1;
            signManager.updateSignState(signInfo.getId(), status);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detailHandler.unregister();
    }

    private class BusinessSignDetailHandler extends EventHandler {
        public void onEvent(SignStatusEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                // The local state is taken from the event rather than from the request, then the
                // icon and text are redrawn.
                qrInfo.setState(String.valueOf(event.state));
                refreshStatus();
                ToastUtil.show("更新成功");
            } else {
                ToastUtil.show(event.message);
            }
        }

        public void onEvent(SignListEvent ev) {
            dismissLoading();
            if (ev.code == ServerCode.SUCCESS) {
                BusinessSignDetailInfo info = ev.info;
                // A successful reply without QR data is treated as a failure, and the list is left
                // untouched.
                if (info == null || info.getErwm() == null) {
                    ToastUtil.show("获取数据失败，请稍候重试");
                    return;
                }

                // The QR code and count are redrawn on every page reply, not only the first.
                showQrCode(info);
                countText.setText("签到列表(共计" + info.getCount() + "人)");
                showSignList(info.getList(), ev.refresh);
            } else {
                ToastUtil.show(ev.message);
            }
        }
    }

    public static Intent newIntent(Context context, SignManagerInfo.ListEntity info) {
        Intent intent = new Intent(context, BusinessSignDetailActivity.class);
        intent.putExtra(SIGN_INFO_KEY, info);
        return intent;
    }

}
