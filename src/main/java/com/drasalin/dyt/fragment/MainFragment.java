/*
 * Builds the home screen as one news list whose header holds a banner, weather, a category grid,
 * four activity images, a middle pager and a shop grid. onCreateView wires every view, registers
 * IndexHandler, starts the list refresh and asks userManager and indexLoader for data. An
 * IndexLoadedEvent stores indexInfo, and bindIndexData fills every section from it. Click handlers
 * read the bound models back from adapters or view tags and send them to JumpCenterHelper,
 * UrlOpener, an activity or a tab switch. The same handler also drives the submit progress dialog,
 * the success dialog and the update dialog.
 */
package com.drasalin.dyt.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.CategoryAdapter;
import com.drasalin.dyt.a.NewsAdapter;
import com.drasalin.dyt.adapter.ShopAdapter;
import com.drasalin.dyt.activity.CaptureActivity;
import com.drasalin.dyt.activity.NewsWebViewActivity;
import com.drasalin.dyt.activity.SignActivity;
import com.drasalin.dyt.activity.WebViewActivity;
import com.drasalin.dyt.manager.ConfigManager;
import com.drasalin.dyt.manager.JumpCenterHelper;
import com.drasalin.dyt.manager.LocationManager;
import com.drasalin.dyt.domain.AppUpdateInfo;
import com.drasalin.dyt.domain.IndexInfo;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.NewsItemModel;
import com.drasalin.dyt.event.IndexLoadedEvent;
import com.drasalin.dyt.event.LoadFailEvent;
import com.drasalin.dyt.event.ResponseEvent;
import com.drasalin.dyt.event.SubmitEvent;
import com.drasalin.dyt.event.TabSwitchEvent;
import com.drasalin.dyt.enums.WeatherType;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.jsbridge.DefaultBridgeHandler;
import com.drasalin.dyt.util.ImageOptions;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.util.UrlOpener;
import com.drasalin.dyt.notify.EventCenter;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.BannerView;
import com.drasalin.dyt.view.MiddleViewPagerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

public class MainFragment extends BaseFragment2 implements View.OnClickListener,
        XListView.IXListViewListener {

    private ConfigManager userManager = ConfigManager.getInstance();

    private LocationManager indexLoader = LocationManager.getInstance();

    private IndexHandler indexHandler = new IndexHandler();

    private XListView newsList;

    private ShopAdapter shopAdapter;

    private NewsAdapter newsAdapter;

    private RelativeLayout leftButton;

    private RelativeLayout rightButton;

    private BannerView bannerView;

    private TextView weatherInfo;

    private ImageView weatherFlag;

    private RelativeLayout weatherParent;

    private JumpCenterHelper jumpHelper = JumpCenterHelper.getInstance();

    private ImageView activityTopLeft;

    private ImageView activityTopTop;

    private ImageView activityTopBottomLeft;

    private ImageView activityTopBottomRight;

    private DisplayImageOptions imageLoader = ImageOptions.getDefaultOptions();

    private MiddleViewPagerView middleViewPager;

    private CategoryAdapter categoryAdapter;

    private TextView moreText;

    private GridView activityGrid;

    private GridView categoryGrid;

    /**
     * Holds the last successful index result; it is null until the first IndexLoadedEvent, and the
     * weather click checks it before use.
     */
    private IndexInfo indexInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, null);
        // Paired with unregister in onDestroyView.
        indexHandler.register();

        leftButton = (RelativeLayout) view.findViewById(R.id.rl_left_btn);
        rightButton = (RelativeLayout) view.findViewById(R.id.rl_right_btn);

        // The header is inflated on its own and added to the news list below, so every header
        // section scrolls together with the news rows.
        View headView = View.inflate(mActivity, R.layout.view_main_head, null);
        bannerView = (BannerView) headView.findViewById(R.id.bannerView);

        // 天气情况
        weatherInfo = (TextView) headView.findViewById(R.id.weather_info);
        weatherFlag = (ImageView) headView
                .findViewById(R.id.weather_info_flag);

        weatherParent = (RelativeLayout) headView
                .findViewById(R.id.weather_parent);

        // 分类
        categoryAdapter = new CategoryAdapter(mActivity);
        categoryGrid = (GridView) headView.findViewById(R.id.gc_cate);
        categoryGrid.setAdapter(categoryAdapter);

        // 活动情况
        activityTopLeft = (ImageView) headView
                .findViewById(R.id.activity_top_left);
        activityTopTop = (ImageView) headView
                .findViewById(R.id.activity_top_top);
        activityTopBottomLeft = (ImageView) headView
                .findViewById(R.id.activity_top_bottom_left);
        activityTopBottomRight = (ImageView) headView
                .findViewById(R.id.activity_top_bottom_right);
        middleViewPager = (MiddleViewPagerView) headView
                .findViewById(R.id.activity_middler_viewpager);
        moreText = (TextView) headView.findViewById(R.id.tv_more);
        // 电商活动
        shopAdapter = new ShopAdapter(mActivity);
        activityGrid = (GridView) headView
                .findViewById(R.id.gc_activity_bottom);
        activityGrid.setAdapter(shopAdapter);
        // 列表配置
        newsList = (XListView) view.findViewById(R.id.lv_index_news);
        newsList.addHeaderView(headView);
        newsAdapter = new NewsAdapter(mActivity);
        newsList.setAdapter(newsAdapter);
        newsList.setPullRefreshEnable(true);
        // Pull-up loading is turned off, which is why onLoadMore is empty.
        newsList.setPullLoadEnable(false, true);
        newsList.setXListViewListener(this, 0);

        moreText.setOnClickListener(this);

        bannerView.setOnClickListener(this);

        weatherParent.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        categoryGrid.setOnItemClickListener(categoryItemListener);
        middleViewPager.setOnClickListener(this);

        newsList.setOnItemClickListener(newsItemListener);
        activityTopLeft.setOnClickListener(this);
        activityTopTop.setOnClickListener(this);
        activityTopBottomLeft.setOnClickListener(this);
        activityTopBottomRight.setOnClickListener(this);
        activityGrid.setOnItemClickListener(activityItemListener);

        // The refreshing state shows at once and is stopped 2000 ms after a non-cache index
        // result.
        newsList.startRefresh();

        // View creation passes false here, while onRefresh passes true.
        userManager.loadIndex(false);
        indexLoader.locate();
        indexLoader.loadInfo();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        indexHandler.unregister();
    }

    private class IndexHandler extends EventHandler {

        /**
         * Shows a progress dialog and forwards the event's payload to userManager.submit; the
         * LoadFailEvent handler dismisses that dialog.
         */
        public void onEvent(SubmitEvent event) {
            loadingDialog.show("提交中");
            userManager.submit(event.data);
        }

        /**
         * Always dismisses the progress dialog first. A SUCCESS code then shows the success
         * dialog, and any other code shows the message as a toast.
         */
        public void onEvent(LoadFailEvent event) {
            loadingDialog.dismiss();
            if (event.code == ServerCode.SUCCESS) {
                showSuccessDialog();
            } else {
                ToastUtil.show(event.message);
            }
        }

        /**
         * Non-success responses are ignored without a message; a success passes its update info to
         * handleUpdateInfo.
         */
        public void onEvent(ResponseEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                handleUpdateInfo(event.updateInfo);
            }
        }

        /**
         * Cached and network results are both bound immediately, but only a non-cache result
         * schedules newsList.stopRefresh() 2000 ms later.
         */
        public void onEvent(IndexLoadedEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                MainFragment.this.indexInfo = event.indexInfo;
                bindIndexData();
                if (!event.fromCache) {
                    // 关闭PullToRefresh
                    indexHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            newsList.stopRefresh();
                        }
                    }, 2000);
                }
            } else {
                // On failure only the message is shown, and indexInfo keeps its previous value.
                ToastUtil.show(event.message);
            }
        }
    }

    /**
     * listener
     */
    private AdapterView.OnItemClickListener activityItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long id) {
            // The shop grid position maps straight to the adapter item, which is passed unchanged
            // to JumpCenterHelper.
            JumpCenterModel item = (JumpCenterModel) shopAdapter
                    .getItem(position);
            jumpHelper.jump(mActivity, item);
        }
    };

    private AdapterView.OnItemClickListener categoryItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long id) {
            JumpCenterModel item = (JumpCenterModel) categoryAdapter
                    .getItem(position);
            // A category of type news switches tabs instead of jumping. getTypes is dereferenced
            // directly, so each category needs a non-null type.
            if (item.getTypes().equals("news")) {
                sendTabSwitch();
            } else {
                jumpHelper.jump(mActivity, item);
            }
        }
    };

    private AdapterView.OnItemClickListener newsItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The first two list positions are not news rows, and clicks on them are ignored.
            // Other positions are offset by two, so position 2 reads news item 0.
            if (position < 2) {
                return;
            } else {
                NewsItemModel item = (NewsItemModel) newsAdapter
                        .getItem(position - 2);
                // 处理新闻的点击事件
                Intent intent = NewsWebViewActivity.createIntent(
                        MainFragment.this.mActivity, item.getId(), item.getTitle(),
                        item.getUrl(), item.getImgs(), "news", null);
                startActivity(intent);

            }
        }
    };

    /**
     * 发送标签切换事件
     */
    private void sendTabSwitch() {
        // Sets tab 0 with pendingTab 3 and broadcasts it through EventCenter. Both the more link
        // and news-type categories use this.
        TabSwitchEvent event = new TabSwitchEvent();
        event.tab = 0;
        event.pendingTab = 3;
        EventCenter.getInstance().send(event);
    }

    @Override
    public void onClick(View v) {

        // intent collects the target for branches that start an activity at the end; branches that
        // navigate on their own leave it null or return early.
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.weather_parent) {
            if (indexInfo != null) {
                if (indexInfo.getWeather() != null) {
                    if (!TextUtils.isEmpty(indexInfo.getWeather().getUrl())) {
                        intent = WebViewActivity.createStartIntent(mActivity, "天气预报",
                                indexInfo.getWeather().getUrl());
                    }
                }
            }
        } else if (id == R.id.rl_left_btn) {
            // The scanner starts for a result with request code 0, which onActivityResult handles;
            // the return skips the startActivity at the end.
            intent = new Intent(mActivity, CaptureActivity.class);
            startActivityForResult(intent, 0);
            return;
        } else if (id == R.id.rl_right_btn) {
            intent = SignActivity.createIntent(mActivity);

        } else if (id == R.id.tv_more) {
            sendTabSwitch();
        } else {
            // The remaining views carry their JumpCenterModel as a tag. An untagged view returns
            // at once, such as an activity image not yet bound.
            JumpCenterModel item = (JumpCenterModel) v.getTag();
            if (item == null) {
                return;
            }
            if (id == R.id.activity_middle_imageview
                    || id == R.id.activity_top_top
                    || id == R.id.activity_top_bottom_left
                    || id == R.id.activity_top_bottom_right
                    || id == R.id.activity_top_left) {
                String jumpType = item.getTypes();
                // Type web opens the model's URL directly; every other type, including an empty
                // one, goes through JumpCenterHelper.
                if (!TextUtils.isEmpty(jumpType) && jumpType.equals("web")) {
                    UrlOpener.open(mActivity, item.getUrl());
                } else {
                    JumpCenterHelper.getInstance().jump(mActivity, item);
                }

            } else if (id == R.id.bannerImageView) {
                // banner 处理
                item.setId(item.getAttr());
                // The banner model's attr value has been copied into its id just before, so the
                // jump uses attr as the id.
                jumpHelper.jump(mActivity, item);

            }
        }

        if (intent != null) {
            startActivity(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scrolling runs only while the fragment is resumed; onPause stops both views.
        bannerView.startAutoScroll();
        middleViewPager.startAutoScroll();

    }

    @Override
    public void onPause() {
        super.onPause();

        bannerView.stopAutoScroll();
        middleViewPager.stopAutoScroll();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and request code 0 is the scanner started from the left
        // button.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 处理特殊跳转链接
                case 0:
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    if (!TextUtils.isEmpty(result)) {
                        // The bridge prefix is checked first, so a result containing both it and
                        // http goes to the bridge. Other text containing http opens as a URL, and
                        // anything else is copied to the clipboard.
                        if (result.contains("newsapp://app.example/")) {
                            DefaultBridgeHandler jumper = new DefaultBridgeHandler();
                            jumper.handle(result, null);

                        } else if (result.contains("http")) {
                            UrlOpener.open(mActivity, result);
                        } else {
                            ClipboardManager cmb = (ClipboardManager) mActivity
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(result);
                            ToastUtil.show("保存到剪贴板");
                        }
                    } else {
                        ToastUtil.show("扫描结果出错，请重试");
                    }
                    break;
            }
        }
    }

    @Override
    public void onRefresh(int refreshType) {
        // Passes true, unlike the false used at view creation; the resulting IndexLoadedEvent
        // schedules stopRefresh.
        userManager.loadIndex(true);
    }

    @Override
    public void onLoadMore(int refreshType) {

    }

    /**
     * 显示成功dialog
     */
    private void showSuccessDialog() {
        alertDialog.create();
        alertDialog.setTitle((CharSequence) "提示");
        alertDialog.setMessage("操作成功");
        alertDialog.setPositiveButton("我知道了", null);
        alertDialog.show();
    }

    private void handleUpdateInfo(AppUpdateInfo info) {
        // A null info is ignored; otherwise it is stored in the inherited updateInfo before
        // showUpdateDialog runs.
        if (info != null) {
            updateInfo = info;
            showUpdateDialog();
        }
    }

    /**
     * Fills every header section and the news rows from indexInfo, so indexInfo, its weather and
     * its activity list must be non-null here.
     */
    private void bindIndexData() {
        // 绑定banner
        bannerView.setData((ArrayList<JumpCenterModel>) indexInfo.getLbs());

        // 天气数据
        weatherInfo.setText(indexInfo.getWeather().getWeather());
        // The weather's pm value selects the icon through WeatherType; any code no constant
        // declares gets the UNKONWN icon.
        weatherFlag.setImageResource(WeatherType.findIconRes(indexInfo
                .getWeather().getPm()));

        // 分类信息
        List<JumpCenterModel> cates = indexInfo.getCates();
        categoryAdapter.setData(cates);
        categoryAdapter.notifyDataSetChanged();

        // 活动信息 处理活动的上部分的信息
        List<JumpCenterModel> activity = indexInfo.getActivity();
        // The four top images are bound only when there are at least four activities, in the order
        // left, top, bottom-left, bottom-right. With three, none are bound and their old tags
        // remain, so on a first bind they stay untagged and ignore clicks.
        if (activity.size() >= 4) {
            JumpCenterModel model = activity.get(0);
            activityTopLeft.setTag(model);
            imageDisplayer.displayImage(model.getImg(), activityTopLeft, imageLoader);

            model = activity.get(1);
            activityTopTop.setTag(model);
            imageDisplayer.displayImage(model.getImg(), activityTopTop, imageLoader);

            model = activity.get(2);
            activityTopBottomLeft.setTag(model);
            imageDisplayer.displayImage(model.getImg(), activityTopBottomLeft, imageLoader);

            model = activity.get(3);
            activityTopBottomRight.setTag(model);
            imageDisplayer.displayImage(model.getImg(), activityTopBottomRight, imageLoader);
        }
        // 活动中部
        middleViewPager.setData((ArrayList) indexInfo.banner);
        // 活动下部
        shopAdapter.setData(indexInfo.getShops());
        shopAdapter.notifyDataSetChanged();
        // 新闻列表

        List<NewsItemModel> news = indexInfo.getNews();
        // The news rows are replaced by the new list, and notifyDataSetChanged redraws them below
        // the header.
        newsAdapter.setData(news);
        newsAdapter.notifyDataSetChanged();
    }

}
