/*
 * Shows the points and daily sign-in screen: the user's point total, a sign button, an optional
 * banner header and a list of point-exchange commodities. On create and on each pull-to-refresh it
 * asks CommodityHistoryRequester for the sign index. The SignIndexEvent that comes back through
 * SignHandler is stored in signIndexInfo and drawn by refreshView. Signing and the right label
 * first pass through requireLogin, which sends a logged-out user to LoginActivity for a result. A
 * sign request ends in a SignEvent that updates both the view and the cached UserInfo, and
 * SignHandler stays registered from onCreate to onDestroy.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.CommodityAdapter;
import com.drasalin.dyt.manager.CommodityHistoryRequester;
import com.drasalin.dyt.manager.JumpCenterHelper;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.ScoreCommodityModel;
import com.drasalin.dyt.domain.SignIndexInfo;
import com.drasalin.dyt.domain.SignInfo;
import com.drasalin.dyt.domain.UserInfo;
import com.drasalin.dyt.event.SignEvent;
import com.drasalin.dyt.event.SignIndexEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.util.UrlOpener;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.holder.BannerHolderView;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 积分界面
 * 
 */
public class SignActivity extends BaseActivity implements OnItemClickListener, XListView.IXListViewListener {
    /**
     * Singleton that sends both the sign index and the sign requests; their results arrive only as
     * events caught by signHandler.
     */
    private CommodityHistoryRequester signManager = CommodityHistoryRequester.getInstance();
    /**
     * Receives SignIndexEvent and SignEvent; any result that arrives while it is not registered
     * never reaches this screen.
     */
    private SignHandler signHandler = new SignHandler();
    private XListView commodityList;
    private TextView pointsText;
    private ImageView signStatusImage;
    private RelativeLayout scoreRaidersLayout;
    private CommodityAdapter commodityAdapter;
    /**
     * Set once the banner header has been added to commodityList. It stops later refreshes from
     * adding a second header, and it shifts list positions by one more in commodityClickListener.
     */
    private boolean bannerAdded = false;
    private ConvenientBanner bannerView;
    /**
     * Banner entries from the latest sign index; onItemClick indexes it by banner page position.
     */
    private List<JumpCenterModel> bannerModels;
    /**
     * Latest successful sign index; refreshView reads it and expects it to be non-null.
     */
    private SignIndexInfo signIndexInfo;
    private UserManager userManager = UserManager.getInstance();
    /**
     * Request codes handed to LoginActivity, so onActivityResult can tell that a login came from
     * the sign button or from the right label.
     */
    private static final int REQUEST_CODE_SIGN = 0;
    private static final int REQUEST_CODE_MINE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        setTitleText("签到有礼");
        showRightLabel("我的");
        // Registered before requestSignIndex below, so the first index result is not missed.
        signHandler.register();
        pointsText = (TextView) findViewById(R.id.tv_count);
        scoreRaidersLayout = (RelativeLayout) findViewById(R.id.rl_score_raiders);
        signStatusImage = (ImageView) findViewById(R.id.iv_sign_status);
        commodityList = (XListView) findViewById(R.id.commodity_list);

        // Shows the cached point total until the sign index arrives; a logged-out user sees 0.
        if (userManager.isLogin()) {
            pointsText.setText(userManager.getUserInfo().getPoint());
        } else {
            pointsText.setText("0");
        }
        commodityList.setPullRefreshEnable(true);
        commodityList.setPullLoadEnable(false, true);
        commodityList.setXListViewListener(this, 0);

        scoreRaidersLayout.setOnClickListener(this);
        signStatusImage.setOnClickListener(this);

        commodityAdapter = new CommodityAdapter(this);
        commodityList.setAdapter(commodityAdapter);
        commodityList.setOnItemClickListener(commodityClickListener);
        // Shows the refresh header while the first index request runs; the SignIndexEvent handler
        // is what stops it.
        commodityList.startRefresh();
        signManager.requestSignIndex();
    }

    private AdapterView.OnItemClickListener commodityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                // List positions count the list's own header first and the banner header second
                // once it exists. For example, with the banner, tapping position 2 gives commodity
                // 0; without it, position 1 gives commodity 0.
                int realPosition = bannerAdded ? position - 2 : position - 1;
                // A negative result means a header row was tapped, and a header row has no
                // commodity.
                if (realPosition == -1 || realPosition == -2) {
                    // 点击了列表头部
                    return;
                }
                ScoreCommodityModel commodity = (ScoreCommodityModel) commodityAdapter.getItem(realPosition);
                Intent intent = HuoDongWebViewActivity.newIntent(context, commodity.getId(), commodity.getTitle(),
                        commodity.getUrl(), commodity.getImg(), "gift", null);
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = null;
        switch (view.getId()) {
            // Opens the points guide page with the current uid appended as a query value.
            case R.id.rl_score_raiders:
                // 积分攻略
                intent = WebViewActivity.createStartIntent(context, "积分攻略", "http://api.app.example/data/guide.html?uid="
                        + userManager.getUid());
                break;
            case R.id.iv_sign_status:
                // 签到
                boolean require = requireLogin(REQUEST_CODE_SIGN);
                if (!require) {
                    doSign();
                }
                break;

            case R.id.activity_middle_imageview:
                // banner广告位
                JumpCenterModel jumpCenterModel = (JumpCenterModel) view.getTag();
                if (jumpCenterModel.getTypes().equals("web")) {
                    UrlOpener.open(context, jumpCenterModel.getUrl());

                } else {
                    JumpCenterHelper.getInstance().jump(context, jumpCenterModel);
                }

                break;

            // The history label lives in the banner header, so it exists only after refreshView
            // has added that header.
            case R.id.all_tag:// 查看历史

                intent = HistoryCommodityActivity.getStartIntent(context);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 签到
     */
    private void doSign() {
        // The loading dialog is dismissed when a SignEvent arrives, whatever its code.
        showLoading("签到中");
        signManager.requestSign();
    }

    @Override
    protected void onRightClick() {
        // The personal commodity screen opens only for a logged-in user; otherwise login starts
        // with REQUEST_CODE_MINE.
        boolean require = requireLogin(REQUEST_CODE_MINE);
        if (!require) {
            startActivity(MineScoreCommodityActivity.createIntent(context));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login from either request code is handled. The screen then reflects a
        // sign already made today, but it never starts a sign request itself.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_MINE || requestCode == REQUEST_CODE_SIGN) {

                if (userManager.getUserInfo().hasSign()) {
                    signStatusImage.setEnabled(false);
                    pointsText.setText(userManager.getUserInfo().getPoint());
                    signStatusImage.setImageResource(R.drawable.ic_sign_done_sign);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true after starting LoginActivity with the given request code when no user is logged
     * in; callers go ahead only when it returns false.
     */
    private boolean requireLogin(int code) {
        boolean needLogin = false;
        if (!userManager.isLogin()) {
            startActivityForResult(LoginActivity.createIntent(context), code);
            needLogin = true;
        }
        return needLogin;
    }

    @Override
    public void onRefresh(int scrollState) {
        // Pull-to-refresh reloads the whole sign index; onLoadMore below is empty, so there is no
        // paged loading.
        signManager.requestSignIndex();
    }

    @Override
    public void onLoadMore(int scrollState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the auto-turning that onPause stopped, with the same 3000 interval used when
        // the header is built.
        if (bannerView != null) {
            bannerView.startTurning(3000L);
        }

        // Re-reads the cached UserInfo, so changes made while this screen was paused show up. This
        // path can only lock the sign button; only refreshView re-enables it.
        UserInfo userInfo = userManager.getUserInfo();
        if (userInfo != null) {
            pointsText.setText(userInfo.getPoint());
            if (userInfo.hasSign()) {
                signStatusImage.setEnabled(false);
                signStatusImage.setImageResource(R.drawable.ic_sign_done_sign);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopTurning();
        }
    }

    @Override
    public void onItemClick(int position) {
        // position is the banner page index. It matches bannerModels order because the page images
        // were built from that list.
        JumpCenterModel jumpCenterModel = bannerModels.get(position);
        if (jumpCenterModel.getTypes().equals("web")) {

            UrlOpener.open(context, jumpCenterModel.getUrl());
        } else {
            JumpCenterHelper.getInstance().jump(context, jumpCenterModel);
        }
    }

    /**
     * Draws signIndexInfo. It syncs the point total into the cached UserInfo, sets the sign button
     * from sign (1 locks it, any other value enables it), adds the banner header at most once and
     * replaces the commodity items.
     */
    private void refreshView() {

        if (userManager.isLogin()) {
            userManager.getUserInfo().setPoint(signIndexInfo.point);
        }
        pointsText.setText(signIndexInfo.point);

        if (signIndexInfo.sign == 1) {
            // 已签到
            signStatusImage.setEnabled(false);
            signStatusImage.setImageResource(R.drawable.ic_sign_done_sign);
        } else {
            signStatusImage.setEnabled(true);
            signStatusImage.setImageResource(R.drawable.ic_sign_unsign);
        }

        bannerModels = signIndexInfo.banner;
        // The header is built only from the first index that has a non-empty banner. Later
        // refreshes replace bannerModels but do not rebuild the pages.
        if (!bannerAdded) {
            if (bannerModels != null && !bannerModels.isEmpty()) {
                View head = View.inflate(context, R.layout.view_sign_index_head, null);
                bannerView = (ConvenientBanner) head.findViewById(R.id.banner_view);
                TextView historyView = (TextView) head.findViewById(R.id.all_tag);
                historyView.setOnClickListener(this);
                // Each page shows only its entry's image; clicks map back to the entry through
                // bannerModels by position.
                List<String> bannerUrls = new ArrayList<>();
                for (JumpCenterModel jumpCenterModel : bannerModels) {
                    bannerUrls.add(jumpCenterModel.getImg());
                }
                // 初始化广告位
                bannerView.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return createHolderView();
                    }

                    public BannerHolderView createHolderView() {
                        return new BannerHolderView();
                    }
                }, bannerUrls).setOnItemClickListener(SignActivity.this);
                bannerView.startTurning(3000L);

                commodityList.addHeaderView(head);
                bannerAdded = true;
            }
        }

        // 商品列表
        List<ScoreCommodityModel> commodities = signIndexInfo.list;
        // A missing or empty list leaves the previous items on screen.
        if (commodities != null && !commodities.isEmpty()) {
            commodityAdapter.setItems(commodities);
            commodityAdapter.notifyDataSetChanged();
            commodityList.setPullLoadEnable(false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        signHandler.unregister();
    }

    private class SignHandler extends EventHandler {
        /**
         * On success it stores the index and, when hasMore is false, stops the refresh header
         * after a 1500 delay. On failure it stops the header at once and toasts the server
         * message.
         */
        public void onEvent(SignIndexEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                signIndexInfo = event.data;
                if (!event.hasMore) {
                    signHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commodityList.stopRefresh();
                        }
                    }, 1500);
                }
                refreshView();
            } else {
                commodityList.stopRefresh();
                ToastUtil.show(event.message);
            }
        }

        /**
         * Dismisses the loading started by doSign. On success it shows the returned points, locks
         * the sign button and writes the points and sign flag 1 into the cached UserInfo so
         * onResume keeps them. The message is toasted in either case.
         */
        public void onEvent(SignEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                SignInfo signInfo = event.data;
                pointsText.setText(signInfo.point);
                signStatusImage.setEnabled(false);
                signStatusImage.setImageResource(R.drawable.ic_sign_done_sign);
                userManager.getUserInfo().setPoint(signInfo.point);
                userManager.getUserInfo().setSign(1);
            }
            ToastUtil.show(event.message);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SignActivity.class);
    }
}
