/*
 * Shows a step-ranking screen once the user is logged in with a bound mobile number. It gets an
 * open id, either from preferences or from the server, and asks HealthDataManager for the day's
 * step data. It then uploads today's steps and distance. When a HealthInfoEvent delivers a
 * HealthIndexInfo, it fills a three-person header and a news list. Every manager answer arrives as
 * an event on the inner HealthIndexHandler, so the flow is a chain of manager calls and event
 * callbacks. An authorization failure opens a dialog that leads either to a web authorization
 * page, whose result comes back through onActivityResult, or to a download link.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.a.NewsAdapter;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.drasalin.dyt.manager.HealthDataManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.domain.HealthIndexInfo;
import com.drasalin.dyt.domain.NewsItemModel;
import com.drasalin.dyt.domain.YueDongCircleInfo;
import com.drasalin.dyt.event.HealthInfoEvent;
import com.drasalin.dyt.event.OpenIdEvent;
import com.drasalin.dyt.event.YueDongAuthEvent;
import com.drasalin.dyt.event.YueDongCircleEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ImageOptions;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.util.UrlOpener;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 健康365
 */
public class HealthIndexActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Item clicks treat positions 0 and 1 as header rows, so news rows in this list begin at
     * position 2.
     */
    private XListView listView;
    private UserManager userManager = UserManager.getInstance();
    private HealthDataManager healthManager = HealthDataManager.getInstance();
    /**
     * Null until the first HealthInfoEvent. It supplies the three header entries, the news and the
     * share object used by the right label.
     */
    private HealthIndexInfo healthInfo;
    private HealthIndexHandler handler = new HealthIndexHandler();
    private NewsAdapter newsAdapter;
    private View headerView;
    /**
     * Guards addHeaderView, so repeated refreshes or a cached delivery followed by a fresh one do
     * not stack the header twice.
     */
    private boolean headerAdded;
    /**
     * onActivityResult acts only on this code when the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_AUTH = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the user is not logged in or has no mobile number, checkLoginAndBind has already
        // started the matching screen, and this activity finishes without inflating a layout.
        if (checkLoginAndBind()) {
            setContentView(R.layout.activity_health_index);

            setTitleText("健康365");
            showRightLabel("我的");

            // Registered before the manager calls below, so the events they lead to reach this
            // screen.
            handler.register();

            listView = (XListView) findViewById(R.id.lv_health_news);
            newsAdapter = new NewsAdapter(context);
            listView.setAdapter(newsAdapter);

            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(false, true);
            listView.setXListViewListener(this, 0);

            // Inflated now but added to the list only once data arrives in the HealthInfoEvent
            // handler.
            headerView = View.inflate(context, R.layout.view_health_index_head, null);

            stepsCount = (TextView) headerView.findViewById(R.id.tv_steps_count);
            mobileType = (TextView) headerView.findViewById(R.id.tv_mobile_type);

            firstNumber = (TextView) headerView.findViewById(R.id.tv_first_number);
            secondNumber = (TextView) headerView.findViewById(R.id.tv_second_number);
            thirdNumber = (TextView) headerView.findViewById(R.id.tv_third_number);

            firstNick = (TextView) headerView.findViewById(R.id.tv_first_nick);
            secondNick = (TextView) headerView.findViewById(R.id.tv_second_nick);
            thirdNick = (TextView) headerView.findViewById(R.id.tv_third_nick);

            firstHead = (CircleImageView) headerView.findViewById(R.id.iv_first_user_head);
            secondHead = (CircleImageView) headerView.findViewById(R.id.iv_second_user_head);
            thirdUserHead = (CircleImageView) headerView.findViewById(R.id.iv_third_user_head);

            firstSteps = (TextView) headerView.findViewById(R.id.tv_first_steps);
            secondSteps = (TextView) headerView.findViewById(R.id.tv_second_steps);
            thirdSteps = (TextView) headerView.findViewById(R.id.tv_third_steps);

            firstParent = (RelativeLayout) headerView.findViewById(R.id.rl_first_parent);
            secondParent = (RelativeLayout) headerView.findViewById(R.id.rl_second_parent);
            thirdParent = (RelativeLayout) headerView.findViewById(R.id.rl_third_parent);
            rangeListLink = (TextView) headerView.findViewById(R.id.tv_go_range_list);

            // Both come from the activity layout rather than the header, so the exchange panel
            // sits outside the scrolling list; it is made visible once data arrives.
            exchangeButton = (Button) findViewById(R.id.btn_exchange);
            exchangeParent = (RelativeLayout) findViewById(R.id.rl_exchange_parent);

            // The refresh indicator runs from the start; it is stopped after fresh HealthInfoEvent
            // data or by an authorization failure.
            listView.startRefresh();
            String openId = PreferenceHelper.getString("yuedong_openid");

            // With no stored id, the server lookup is answered by OpenIdEvent, which then makes
            // the same step request as the else branch.
            if (TextUtils.isEmpty(openId)) {
                //没有取到openId本地，去服务器验证
                healthManager.queryOpenId();
            } else {
                healthManager.requestYueDongSteps(openId);
            }

            listView.setOnItemClickListener(itemClickListener);

            exchangeButton.setOnClickListener(this);
            rangeListLink.setOnClickListener(this);

            firstParent.setOnClickListener(this);
            secondParent.setOnClickListener(this);
            thirdParent.setOnClickListener(this);
        } else {
            finish();
        }
    }

    private TextView stepsCount;
    private TextView mobileType;
    private TextView firstNumber;
    private TextView secondNumber;
    private TextView thirdNumber;
    private TextView firstNick;
    private TextView secondNick;
    private TextView thirdNick;

    private CircleImageView firstHead;
    private CircleImageView secondHead;
    private CircleImageView thirdUserHead;

    private TextView firstSteps;
    private TextView secondSteps;
    private TextView thirdSteps;

    private TextView rangeListLink;
    private Button exchangeButton;
    private RelativeLayout firstParent;
    private RelativeLayout secondParent;
    private RelativeLayout thirdParent;
    private RelativeLayout exchangeParent;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Stays null for any view not matched below, so nothing extra is started.
        Intent intent = null;

        // The range list receives secondInfo, the middle header entry, as the viewer's own record.
        if (v == rangeListLink) {
            // 查看排行榜
            intent = HealthRangeListActivity.createIntent(context, secondInfo);
        } else if (v == firstParent) {
            intent = MyHealthActivity.newIntent(context, firstInfo.getUid(), null);
        } else if (v == secondParent) {
            // Only the middle entry passes the share object, consistent with treating that entry
            // as the current user.
            intent = MyHealthActivity.newIntent(context, secondInfo.getUid(), healthInfo.getShare());
        } else if (v == thirdParent) {
            intent = MyHealthActivity.newIntent(context, thirdInfo.getUid(), null);
        } else if (v == exchangeButton) {
            // The exchange screen gets the middle entry's steps, the same value shown in the main
            // counter.
            intent = StepExchangeActivity.createIntent(context, secondInfo.getSteps());
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onRightClick() {
        // Both the info and its share object must be loaded; a tap before that only shows a toast.
        if (healthInfo != null && healthInfo.getShare() != null) {
            startActivity(MyHealthActivity.newIntent(context, null, healthInfo.getShare()));
        } else {
            ToastUtil.show("获取数据失败,请稍候再试");
        }
    }

    /**
     * Returns true only when logged in with a non-empty mobile number. Login is checked first, so
     * a logged-out user goes to login rather than to binding. A false result tells the caller to
     * finish.
     */
    private boolean checkLoginAndBind() {
        Intent intent = null;
        if (!userManager.isLoggedIn()) {
            intent = LoginActivity.createIntent(context);
        } else if (TextUtils.isEmpty(userManager.getMobile())) {
            intent = BindMobileActivity.newIntent(context);
        }

        boolean flag = true;
        if (intent != null) {
            startActivity(intent);
            flag = false;
        }

        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The open id returned by the web page is bound on the server while a loading dialog
            // shows; each onEvent method dismisses that dialog.
            if (requestCode == REQUEST_CODE_AUTH) {
                listView.startRefresh();
                showLoading("验证中");
                String openId = data.getStringExtra("openId");
                healthManager.bindOpenId(openId);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 下拉刷新
    @Override
    public void onRefresh(int requestCode) {
        // Refresh goes straight to the step request with the stored id, skipping the server lookup
        // that onCreate may make.
        String openId = PreferenceHelper.getString("yuedong_openid");
        healthManager.requestYueDongSteps(openId);
    }

    // 加载更多，此页不分页
    @Override
    public void onLoadMore(int requestCode) {

    }

    /**
     * Each onEvent overload handles one event type, and each first dismisses the loading dialog
     * that onActivityResult may have shown.
     */
    private class HealthIndexHandler extends EventHandler {

        public void onEvent(OpenIdEvent event) {
            dismissLoading();
            // On success the returned id feeds the step request; on failure the screen closes
            // shortly after the message.
            if (event.code == ServerCode.SUCCESS) {
                healthManager.requestYueDongSteps(event.openId);
            } else {
                ToastUtil.show(event.message);
                finishDelayed();
            }
        }

        public void onEvent(HealthInfoEvent event) {
            dismissLoading();
            healthInfo = event.healthInfo;
            if (healthInfo != null) {
                // Cached data leaves the refresh indicator running; only fresh data stops it, 1500
                // ms later.
                if (!event.fromCache) {
                    //不是缓存的数据
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.stopRefresh();       //收起下拉菜单
                        }
                    }, 1500);
                }

                //更新头部视图
                updateHeaderViews();

                if (!headerAdded) {
                    listView.addHeaderView(headerView);
                    headerAdded = true;
                }

                //显示最近新闻
                List<NewsItemModel> newses = healthInfo.getNews();
                newsAdapter.setData(newses);
                newsAdapter.notifyDataSetChanged();

                exchangeParent.setVisibility(View.VISIBLE);

            } else {
                // A null info counts as a failed load and closes the screen after the toast.
                ToastUtil.show("获取数据失败，请稍候再试");
                finishDelayed();
            }
        }

        public void onEvent(YueDongCircleEvent event) {
            dismissLoading();
            // Both stay 0 unless the latest record is from today. A stale record, an empty list or
            // a null list still uploads 0 steps and 0 distance.
            int steps = 0;
            int distance = 0;
            if (event.code == ServerCode.SUCCESS) {
                //成功获取运动步数
                YueDongCircleInfo circleInfo = event.circleInfo;
                List<YueDongCircleInfo.InfosEntity> infos = circleInfo.getInfos();
                if (infos != null && !infos.isEmpty()) {
                    // Only the first entry is checked, as the latest record.
                    YueDongCircleInfo.InfosEntity entity = infos.get(0);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String today = dateFormat.format(new Date());
                    // The record time is in seconds. Widening to long before multiplying by 1000
                    // keeps the millisecond value out of int overflow; for example, 1,500,000,000
                    // seconds scaled would exceed 2,147,483,647.
                    String yuedongDate = dateFormat.format(((long) entity.getTime()) * 1000);
                    // Compares calendar days in the device's default time zone, so a record from
                    // the previous evening counts as stale.
                    if (today.equals(yuedongDate)) {        //悦动圈最新的数据日期是今天，取,否则调用接口传0
                        steps = entity.getSteps();
                        distance = entity.getDistance();
                    }
                }
                healthManager.uploadSteps(steps, distance);
            } else {
                ToastUtil.show(event.message);
                finishDelayed();
            }
        }

        public void onEvent(YueDongAuthEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                healthManager.requestYueDongSteps(event.openId);
            } else {
                // Stops the refresh indicator and picks the dialog variant by checking whether the
                // external app's package is installed.
                listView.stopRefresh();
                boolean yuedongExist = UrlOpener.isAppInstalled(context, "com.yuedong.sport");
                showAuthDialog(yuedongExist);
            }
        }
    }

    private HealthIndexInfo.PersonHealthInfo firstInfo;
    private HealthIndexInfo.PersonHealthInfo secondInfo;
    private HealthIndexInfo.PersonHealthInfo thirdInfo;

    /**
     * Closes the screen 1000 ms later, so the toast shown just before stays on screen while the
     * activity is still open.
     */
    private void finishDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * Needs at least three entries: indices 0, 1 and 2 fill the left, middle and right slots. The
     * middle one also feeds the main counter and the exchange, range-list and share actions.
     */
    private void updateHeaderViews() {
        List<HealthIndexInfo.PersonHealthInfo> infos = healthInfo.getList();

        firstInfo = infos.get(0);
        secondInfo = infos.get(1);
        thirdInfo = infos.get(2);

        //1
        firstNumber.setText(String.valueOf(firstInfo.getNum()));
        //2
        secondNumber.setText(String.valueOf(secondInfo.getNum()));
        //3
        thirdNumber.setText(String.valueOf(thirdInfo.getNum()));

        //head
        ImageLoader.getInstance().displayImage(firstInfo.getUserimg(), firstHead, ImageOptions.defaultOptions());
        ImageLoader.getInstance().displayImage(secondInfo.getUserimg(), secondHead, ImageOptions.defaultOptions());
        ImageLoader.getInstance().displayImage(thirdInfo.getUserimg(), thirdUserHead, ImageOptions.defaultOptions());

        //nick
        firstNick.setText(firstInfo.getNick());
        secondNick.setText(secondInfo.getNick());
        thirdNick.setText(thirdInfo.getNick());

        //steps
        firstSteps.setText(firstInfo.getSteps());
        secondSteps.setText(secondInfo.getSteps());
        thirdSteps.setText(thirdInfo.getSteps());

        // The main counter repeats the middle entry's steps.
        stepsCount.setText(secondInfo.getSteps());

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        // Shows the device model next to the local time of this update in HH:mm; a refresh at 9:05
        // shows 09:05.
        mobileType.setText(Build.MODEL + " 更新于 " + dateFormat.format(new Date()));
    }

    /**
     * If the app is installed, authorization runs through a web view started for result. If not,
     * the download button opens a link and finishes. Each negative button also finishes this
     * activity.
     */
    private void showAuthDialog(boolean yuedongExist) {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setTitle("提示");
        if (yuedongExist) {
            builder.setMessage("使用本功能需使用\"悦动圈\"App进行授权");
            builder.setNegativeButton("取消授权", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    HealthIndexActivity.this.finish();
                }
            });
            builder.setPositiveButton("立即授权", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = UrlWebViewActivity.newIntent(context, "应用授权", healthManager.getAuthUrl());
                    // The result comes back in onActivityResult, which binds the returned open id.
                    startActivityForResult(intent, REQUEST_CODE_AUTH);
                }
            });
        } else {
            builder.setMessage("使用本功能需安装\"悦动圈\"App并进行授权");
            builder.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    HealthIndexActivity.this.finish();
                }
            });
            builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    UrlOpener.openUrl(context, "http://d.51yund.com");
                    HealthIndexActivity.this.finish();
                }
            });
        }
        builder.show();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With two header rows, news index is position minus 2, so a tap at position 5 opens
            // adapter item 3.
            if (position == 0 || position == 1) {
                //头部View
            } else {
                NewsItemModel news = (NewsItemModel) newsAdapter.getItem(position - 2);
                Intent intent = NewsWebViewActivity.createIntent(context, news.getId(), news.getTitle(), news.getUrl(), news.getImgs(), "news", null);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler registered in onCreate, so its onEvent methods stop receiving
        // events.
        handler.unregister();
    }

    /**
     * Carries no extras; the login and mobile checks happen in onCreate.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, HealthIndexActivity.class);
    }
}
