/*
 * Drives the account screen: a header with the user's avatar, nickname, counters and shortcut
 * tiles sits above a ListView menu built from MineItem rows. updateUserViews reads the login state
 * from UserManager, sets the header to match and rebuilds the menu; onResume reruns it only when
 * that state has changed. Clicks open other screens, toggle push delivery stored under
 * "push_switch", or show dialogs through one shared builder. MineHandler receives counter updates
 * and the reply to the version check; it is registered in onCreateView and unregistered in
 * onDestroyView. Login and profile edits come back through onActivityResult by request code.
 */
package com.drasalin.dyt.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.drasalin.dyt.R;
import com.drasalin.dyt.activity.BindMobileActivity;
import com.drasalin.dyt.activity.FeedBackActivity;
import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.activity.MineBusinessActivity;
import com.drasalin.dyt.activity.MineCollectionActivity;
import com.drasalin.dyt.activity.MineHuoDongActivity;
import com.drasalin.dyt.activity.MineMessageActivity;
import com.drasalin.dyt.activity.MinePeopleLiveActivity;
import com.drasalin.dyt.activity.MineScoreActivity;
import com.drasalin.dyt.activity.MineScoreCommodityActivity;
import com.drasalin.dyt.activity.MineStreetMateActivity;
import com.drasalin.dyt.activity.ModifyPwdActivity;
import com.drasalin.dyt.activity.ModifyUserInfoActivity;
import com.drasalin.dyt.activity.ReferralManagerActivity;
import com.drasalin.dyt.activity.WebViewActivity;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.drasalin.dyt.manager.LocationManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.domain.MineMsgModel;
import com.drasalin.dyt.domain.UserInfo;
import com.drasalin.dyt.event.MineMsgEvent;
import com.drasalin.dyt.event.ResponseEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.log.AppLogger;
import com.drasalin.dyt.util.FileNameUtil;
import com.drasalin.dyt.util.FileUtils;
import com.drasalin.dyt.util.ImageOptions;
import com.drasalin.dyt.util.JsonUtil;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Header tiles and the login and profile buttons route to onClick here, while list rows use the
 * separate itemClickListener.
 */
public class MineFragment extends BaseFragment2 implements View.OnClickListener {
    private View rootView;
    private RelativeLayout rlActivity;
    private RelativeLayout rlCollect;
    private RelativeLayout rlExchange;
    private RelativeLayout rlScore;
    private RelativeLayout rlMineMsg;
    private RelativeLayout rlMinePeopleLive;
    private RelativeLayout rlStreetmate;
    private RelativeLayout rlUserLoginBtn;
    private RelativeLayout rlUserModifyDataBtn;
    private ListView listView;
    private TextView tvMineMsgCount;
    private TextView tvMineMsgMinsheng;
    private TextView tvSuishoupaiCount;

    private CircleImageView ivUserHead;

    private TextView tvModifyData;
    private TextView tvUserNick;
    /**
     * Mirrors the stored "push_switch" preference. It is read once in onCreateView and flipped on
     * each tap of the push row, and buildMenuItems uses it to pick the switch icon.
     */
    private boolean pushEnabled;

    /**
     * Shared sentinel row. The adapter recognises dividers by reference identity, so every divider
     * must be this instance. A new MineItem with the same zero values would render as a normal
     * row.
     */
    private static MineItem DIVIDER = new MineItem(0, 0, false, 0);
    /**
     * Menu model rebuilt by buildMenuItems. The adapter reads it directly, so notifyDataSetChanged
     * must follow each rebuild.
     */
    private ArrayList<MineItem> items = new ArrayList<>();
    /**
     * One builder serves the logout, cache and version dialogs. Each caller resets it first so
     * buttons and text from the previous dialog do not carry over.
     */
    private DialogHelper.DialogBuilder dialogHelper;
    private MineAdapter adapter;

    private UserManager userManager = UserManager.getInstance();
    /**
     * Login state as of the last updateUserViews call. onResume compares it with UserManager so
     * the views are rebuilt only after a change.
     */
    private boolean loggedIn = false;
    private MineHandler mineHandler = new MineHandler();

    /**
     * Request codes matched in onActivityResult; only RESULT_OK results are acted on.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_MODIFY_INFO = 2;
    private static final int REQUEST_FINISH = 3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(context, R.layout.fragment_mine, null);
        listView = (ListView) rootView.findViewById(R.id.items);

        // Handler methods write to header views found below. The matching unregister is in
        // onDestroyView, so delivery is limited to the view's lifetime.
        mineHandler.register();

        View headView = View.inflate(context, R.layout.view_mine_head, null);
        rlExchange = (RelativeLayout) headView.findViewById(R.id.rl_exchange);
        rlCollect = (RelativeLayout) headView.findViewById(R.id.rl_collect);
        rlActivity = (RelativeLayout) headView.findViewById(R.id.rl_activity);
        rlScore = (RelativeLayout) headView.findViewById(R.id.rl_score);
        rlMineMsg = (RelativeLayout) headView.findViewById(R.id.rl_mine_msg_parent);
        rlMinePeopleLive = (RelativeLayout) headView.findViewById(R.id.rl_mine_people_live_parent);
        rlStreetmate = (RelativeLayout) headView.findViewById(R.id.rl_streetmate_parent);
        rlUserLoginBtn = (RelativeLayout) headView.findViewById(R.id.rl_user_login_btn);
        rlUserModifyDataBtn = (RelativeLayout) headView.findViewById(R.id.rl_user_modify_data_btn);
        tvModifyData = (TextView) headView.findViewById(R.id.tv_modify_data);
        tvMineMsgCount = (TextView) headView.findViewById(R.id.tv_mine_msg_count);
        tvMineMsgMinsheng = (TextView) headView.findViewById(R.id.tv_mine_msg_minsheng);
        tvSuishoupaiCount = (TextView) headView.findViewById(R.id.tv_mine_suishoupai_count);
        ivUserHead = (CircleImageView) headView.findViewById(R.id.iv_user_head);
        tvUserNick = (TextView) headView.findViewById(R.id.tv_user_nick);


        // The header is added before setAdapter because older platform versions reject headers
        // added after an adapter is set.
        listView.addHeaderView(headView);

        // Must be read before updateUserViews, because buildMenuItems chooses the push row icon
        // from this flag.
        pushEnabled = PreferenceHelper.getBoolean("push_switch");
        adapter = new MineAdapter();
        listView.setAdapter(adapter);

        // Must come after the adapter is created, because updateUserViews ends with
        // adapter.notifyDataSetChanged.
        updateUserViews();

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        dialogHelper = new DialogHelper.DialogBuilder(context);


        rlCollect.setOnClickListener(this);
        rlExchange.setOnClickListener(this);
        rlActivity.setOnClickListener(this);
        rlScore.setOnClickListener(this);
        rlMineMsg.setOnClickListener(this);
        rlMinePeopleLive.setOnClickListener(this);
        rlStreetmate.setOnClickListener(this);

        rlUserLoginBtn.setOnClickListener(this);
        rlUserModifyDataBtn.setOnClickListener(this);

        tvModifyData.setOnClickListener(this);
        return rootView;
    }

    /**
     * Sets the header from the current login state, then rebuilds the menu, whose business and
     * logout rows also depend on it. When logged out, the counters are forced to "0" and the
     * nickname and avatar are left untouched.
     */
    private void updateUserViews() {
        loggedIn = userManager.isLoggedIn();
        if (loggedIn) {
            rlUserLoginBtn.setVisibility(View.GONE);
            rlUserModifyDataBtn.setVisibility(View.VISIBLE);
            tvModifyData.setVisibility(View.VISIBLE);
            UserInfo info = userManager.getUserInfo();
            tvMineMsgCount.setText(String.valueOf(info.getMes_count()));

            // An empty or null count is shown as "0" rather than as a blank label.
            if (TextUtils.isEmpty(info.getBroke_count())) {
                tvMineMsgMinsheng.setText("0");
            } else {
                tvMineMsgMinsheng.setText(String.valueOf(info.getBroke_count()));
            }

            tvSuishoupaiCount.setText(String.valueOf(info.getMicro_count()));
            tvUserNick.setText(info.getNick());

            showUserHead(info);
        } else {
            rlUserLoginBtn.setVisibility(View.VISIBLE);
            rlUserModifyDataBtn.setVisibility(View.GONE);
            tvModifyData.setVisibility(View.GONE);
            tvMineMsgCount.setText(String.valueOf(0));
            tvMineMsgMinsheng.setText(String.valueOf(0));
            tvSuishoupaiCount.setText(String.valueOf(0));
        }
        buildMenuItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are rebuilt only when the login state changed while the fragment was away, for
        // example after logging in or out on another screen. While logged in, user info is
        // refreshed on every resume.
        if (loggedIn != userManager.isLoggedIn()) {
            updateUserViews();
        }

        if (loggedIn) {
            userManager.refreshUserInfo();
        }
    }

    /**
     * An empty avatar URL shows the bundled default head. Otherwise the image is loaded
     * asynchronously through imageLoader with the default options.
     */
    private void showUserHead(UserInfo info) {
        if (!TextUtils.isEmpty(info.getUserimg())) {
            imageLoader.displayImage(info.getUserimg(), ivUserHead, ImageOptions.getDefaultOptions());
        } else {
            ivUserHead.setImageResource(R.drawable.ic_default_head);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_LOGIN) {
                updateUserViews();
                // A user who logs in without a bound mobile number is sent to the binding screen
                // right away.
                if (TextUtils.isEmpty(userManager.getMobile())) {
                    startActivity(BindMobileActivity.newIntent(context));
                }

            } else if (requestCode == REQUEST_MODIFY_INFO) {
                // Only the avatar and nickname are refreshed here; the counters and menu are not
                // rebuilt.
                showUserHead(userManager.getUserInfo());
                tvUserNick.setText(userManager.getUserInfo().getNick());
            } else if (requestCode == REQUEST_FINISH) {
                hostActivity.finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

            // Returns false so the long press is not consumed, and no action is taken.
            return false;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The header takes list position 0, so the menu index is position - 1. For a
            // logged-out, non-business user, tapping position 3 gives items[2], the first
            // newspaper row.
            if (position == 0) { // header view
                return;
            }

            MineItem item = adapter.getItemAt(position - 1);
            // Rows are dispatched by title resource. Section header rows and DIVIDER (title 0)
            // fall through to default and do nothing.
            switch (item.titleRes) {

                case R.string.str_mine_label_business_manager_mine_shop:
                    openBusinessActivity();
                    break;
                case R.string.str_mine_label_account_manager_refer:
                    // checkLogin returns true after it launches login, so this action runs only
                    // for a logged-in user. Even then, it requires a bound mobile number; without
                    // one the binding screen opens instead.
                    if (!checkLogin()) {
                        if (TextUtils.isEmpty(userManager.getMobile())) {
                            startActivity(BindMobileActivity.newIntent(context));
                        } else {
                            startActivity(ReferralManagerActivity.newIntent(context));
                        }
                    }
                    break;
                case R.string.str_mine_label_feedback:
                    startActivity(FeedBackActivity.createIntent(context));
                    break;
                case R.string.str_mine_label_logout:
                    showLogoutDialog();
                    break;
                case R.string.str_mine_label_about_us:
                    openWebView("关于我们", "http://api.portal.example/data/about.html");
                    break;
                case R.string.str_mine_label_read_book_dynews:
                    openWebView("城市晨报", "http://paper.portal.example:8018/shtml/index_morning.shtml");
                    break;
                case R.string.str_mine_label_read_huangkekou:
                    openWebView("滨海夜话", "http://paper.portal.example:8018/shtml/index_evening.shtml");
                    break;
                case R.string.str_mine_label_use_guide:
                    openWebView("使用攻略", "http://api.portal.example/data/v3/guide.html");
                    break;
                case R.string.str_mine_label_account_manager_modify_pwd:
                    // Same gate as the referral row: the user must be logged in and have a bound
                    // mobile number.
                    if (!checkLogin()) {
                        if (TextUtils.isEmpty(userManager.getMobile())) {
                            startActivity(BindMobileActivity.newIntent(context));
                        } else {
                            startActivity(ModifyPwdActivity.newIntent(context));
                        }
                    }

                    break;
                case R.string.str_mine_label_settting_cache:
                    showClearCacheDialog();
                    break;
                case R.string.str_mine_label_update:
                    checkUpdate();
                    break;
                case R.string.str_mine_label_setting_push:
                    // Stops or resumes the push SDK and swaps the icon on this row object in
                    // place. It then flips and persists the flag, so a later buildMenuItems
                    // rebuild shows the same state, and rebinds the list.
                    if (pushEnabled) {
                        item.switchRes = R.drawable.ic_swich_close;
                        JPushInterface.stopPush(context);
                    } else {
                        JPushInterface.resumePush(context);
                        item.switchRes = R.drawable.ic_switch_open;
                    }
                    pushEnabled = !pushEnabled;

                    PreferenceHelper.put("push_switch", pushEnabled);
                    adapter.notifyDataSetChanged();
                    break;
                default:
            }
        }
    };

    private void openBusinessActivity() {
        startActivity(MineBusinessActivity.createIntent(context));
    }

    /**
     * Returns true when the user is not logged in, after starting login with REQUEST_LOGIN. A
     * false result means the caller may go on.
     */
    private boolean checkLogin() {
        if (!userManager.isLoggedIn()) {
            startActivityForResult(LoginActivity.createIntent(context), REQUEST_LOGIN);
            return true;
        }
        return false;
    }

    /**
     * On confirm, logs out, then updateUserViews switches the header to its logged-out form and
     * removes the logout row. setSelection(0) scrolls back to the header.
     */
    private void showLogoutDialog() {

        dialogHelper.reset();
        dialogHelper.setTitle((CharSequence) "提示");
        dialogHelper.setMessage("亲，确定要退出当前账户吗？");
        dialogHelper.setNegativeButton("取消", null);
        dialogHelper.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                userManager.logout();
                updateUserViews();
                listView.setSelection(0);
            }
        });
        dialogHelper.show();
    }

    private void openWebView(String title, String url) {
        startActivity(WebViewActivity.createStartIntent(context, title, url));
    }

    private void showClearCacheDialog() {
        try {
            // Measures the cache directory under the app root and formats it as a size string.
            String cacheSize = FileUtils.getFormattedSize(new File(FileNameUtil.ROOT_DIR + FileNameUtil.CACHE_DIR));
            AppLogger.debug((Object) ("cacheSize is " + cacheSize));
            dialogHelper.reset();
            dialogHelper.setTitle((CharSequence) "提示");
            // Any size formatted in KB is treated as nothing to clear, so that dialog offers only
            // an acknowledge button. Larger sizes offer a confirm button that clears the
            // ImageLoader disk cache.
            if (cacheSize.endsWith("KB")) {
                dialogHelper.setMessage("缓存已经清空了哦~");
                dialogHelper.setNegativeButton("我知道了", null);
            } else {
                dialogHelper.setMessage("缓存大小为" + cacheSize + "，确定要清理缓存吗？");
                dialogHelper.setNegativeButton("取消", null);
                dialogHelper.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ImageLoader.getInstance().clearDiskCache();
                        ToastUtil.show("恭喜您，瘦身成功~");
                    }
                });
            }
            dialogHelper.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading indicator. MineHandler's ResponseEvent handler dismisses it and decides what
     * to show next.
     */
    private void checkUpdate() {
        hostActivity.showLoading("检测中");
        LocationManager.getInstance().checkVersion();
    }

    private void showLatestVersionDialog() {
        dialogHelper.reset();
        // Besides reset, the builder's extra view is hidden explicitly for this dialog.
        dialogHelper.setExtraViewVisibility(View.GONE);
        dialogHelper.setTitle((CharSequence) "提示");
        dialogHelper.setMessage("已是最新版本，无需更新。\n当前版本号：" + JsonUtil.getVersionName());
        dialogHelper.setNegativeButton("我知道了", null);
        dialogHelper.show();
    }

    /**
     * Sections are separated by DIVIDER; each opens with a row that has an icon and no arrow,
     * followed by child rows with an arrow or switch. A logged-in, non-business user gets 20
     * entries and a logged-out user gets 18; the business section adds 3 at the front.
     */
    private void buildMenuItems() {
        items.clear();

        // The business section appears only for a logged-in business user.
        if (userManager.isLoggedIn() && userManager.isBusinessUser()) {
            items.add(DIVIDER);
            items.add(new MineItem(R.drawable.ic_mine_bussiness, R.string.str_mine_label_business_manager, true, 0));
            items.add(new MineItem(0, R.string.str_mine_label_business_manager_mine_shop, true, R.drawable.ic_right_arrow));
        }

        items.add(DIVIDER);
        items.add(new MineItem(R.drawable.ic_mine_read_book, R.string.str_mine_label_read_book, true, 0));
        items.add(new MineItem(0, R.string.str_mine_label_read_book_dynews, true, R.drawable.ic_right_arrow));
        items.add(new MineItem(0, R.string.str_mine_label_read_huangkekou, true, R.drawable.ic_right_arrow));

        items.add(DIVIDER);
        items.add(new MineItem(R.drawable.ic_mine_account_manager, R.string.str_mine_label_account_manager, true, 0));
        items.add(new MineItem(0, R.string.str_mine_label_account_manager_refer, true, R.drawable.ic_right_arrow));
        items.add(new MineItem(0, R.string.str_mine_label_account_manager_modify_pwd, true, R.drawable.ic_right_arrow));

        items.add(DIVIDER);
        items.add(new MineItem(R.drawable.ic_mine_setting, R.string.str_mine_label_setting, true, 0));// 设置

        // The push row's trailing image reflects the stored switch state at build time.
        if (pushEnabled) {
            items.add(new MineItem(0, R.string.str_mine_label_setting_push, true, R.drawable.ic_switch_open));// 推送通知
        } else {
            items.add(new MineItem(0, R.string.str_mine_label_setting_push, true, R.drawable.ic_swich_close));
        }
        items.add(new MineItem(0, R.string.str_mine_label_settting_cache, true, R.drawable.ic_right_arrow));// 清理缓存
        items.add(DIVIDER);
        items.add(new MineItem(0, R.string.str_mine_label_use_guide, true, R.drawable.ic_right_arrow));// 使用攻略
        items.add(new MineItem(0, R.string.str_mine_label_feedback, true, R.drawable.ic_right_arrow));// 意见反馈
        items.add(new MineItem(0, R.string.str_mine_label_update, true, R.drawable.ic_right_arrow));// 版本更新
        items.add(new MineItem(0, R.string.str_mine_label_about_us, true, R.drawable.ic_right_arrow));// 关于我们
        // The logout row and its divider exist only while logged in.
        if (userManager.isLoggedIn()) // logged in
        {
            items.add(DIVIDER);
            items.add(new MineItem(0, R.string.str_mine_label_logout, true, R.drawable.ic_right_arrow));
        }
        // A trailing divider closes the list after the last section.
        items.add(DIVIDER);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Every header click, the login button included, goes through checkLogin first. While
        // logged out it opens login for result and stops here, so the rl_user_login_btn case is
        // reached only when already logged in.
        if (checkLogin()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_exchange:
                intent = MineScoreCommodityActivity.createIntent(context);
                break;
            case R.id.rl_collect:
                intent = MineCollectionActivity.newIntent(context);
                break;
            case R.id.rl_activity:
                intent = MineHuoDongActivity.newIntent(context);
                break;

            case R.id.rl_score:
                intent = MineScoreActivity.createIntent(context);
                break;
            case R.id.rl_mine_msg_parent:
                intent = MineMessageActivity.newIntent(context);
                break;
            case R.id.rl_mine_people_live_parent:
                intent = MinePeopleLiveActivity.createIntent(context);
                break;
            case R.id.rl_streetmate_parent:
                intent = MineStreetMateActivity.createIntent(context, null);
                break;

            case R.id.rl_user_login_btn:
                startActivityForResult(LoginActivity.createIntent(context), REQUEST_LOGIN);
                break;

            case R.id.rl_user_modify_data_btn:
            case R.id.tv_modify_data:
                openModifyUserInfo();
                break;
        }

        // Cases that start their own activity leave intent null and are skipped here.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Editing the profile needs a bound mobile number. The edit screen reports back through
     * REQUEST_MODIFY_INFO.
     */
    private void openModifyUserInfo() {

        if (TextUtils.isEmpty(userManager.getMobile())) {
            startActivity(BindMobileActivity.newIntent(context));
        } else {

            startActivityForResult(ModifyUserInfoActivity.newIntent(context), REQUEST_MODIFY_INFO);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView; without it, the handler would keep writing to
        // views of a destroyed layout.
        mineHandler.unregister();
    }

    /**
     * Row model. A nonzero iconRes marks a section header, and titleRes identifies the row for
     * clicks. A nonzero switchRes shows a trailing image (arrow or switch), while zero hides it.
     * Fields are mutable: the push row's switchRes is changed in place.
     */
    static class MineItem {
        public int iconRes;
        public int titleRes;
        public int switchRes;

        public MineItem(int iconRes, int titleRes, boolean enabled, int switchRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.enabled = enabled;
            this.switchRes = switchRes;
        }

        /**
         * Field initializers run before the constructor body, so the constructor argument always
         * sets the final value.
         */
        public boolean enabled = true;
    }

    /**
     * Adapter positions index items directly, without the header. The ListView wraps this adapter
     * and adds the header offset itself.
     */
    class MineAdapter extends BaseAdapter {
        private final int sectionType = 0;
        private final int itemType = 1;
        private LayoutInflater inflater;

        public MineAdapter() {
            super();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getViewTypeCount() {
            // Two types make the ListView recycle divider and item rows separately, so a
            // convertView in getView always matches its position's type.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            MineItem item = items.get(position);
            // Reference comparison: only the shared DIVIDER instance counts as a section divider.
            if (item == DIVIDER) {
                return sectionType;
            }
            return itemType;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * Indexes items directly, so callers working from list positions must subtract the header
         * first.
         */
        public MineItem getItemAt(int wrapPosition) {
            return items.get(wrapPosition);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rootView = convertView;
            int itemViewType = getItemViewType(position);
            // A ViewHolder is attached only to item rows. Divider rows carry no tag and need no
            // binding.
            if (rootView == null) {
                switch (itemViewType) {
                    case sectionType:
                        rootView = inflater.inflate(R.layout.view_section_divider, null);
                        break;
                    case itemType:
                        rootView = inflater.inflate(R.layout.view_mine_item, null);
                        ViewHolder holder = new ViewHolder(rootView);
                        rootView.setTag(holder);
                        break;
                    default:
                        break;
                }
            }

            // Each bind sets every visual property in both branches, because a recycled row may
            // still hold the state of a different row.
            switch (itemViewType) {
                case sectionType:
                    break;
                case itemType:
                    MineItem item = getItemAt(position);
                    ViewHolder holder = (ViewHolder) rootView.getTag();
                    holder.title.setText(item.titleRes);

                    // Header rows get a white background, the full-width divider and a left icon.
                    // Child rows get the selector background and the inset divider, with any icon
                    // cleared.
                    if (item.iconRes != 0) {
                        rootView.setBackgroundColor(getResources().getColor(R.color.white));
                        holder.dividerMatch.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.GONE);
                        holder.title.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
                    } else {
                        holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        rootView.setBackgroundResource(R.drawable.common_list_item_selector);
                        holder.dividerMatch.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.VISIBLE);
                    }


                    // The push row keeps a white background, replacing the selector set just
                    // above.
                    if (item.titleRes == R.string.str_mine_label_setting_push) {
                        rootView.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    // switchRes 0, used by section headers, hides the trailing image; otherwise it
                    // shows the arrow or switch drawable.
                    if (item.switchRes != 0) {
                        holder.arrow.setVisibility(View.VISIBLE);
                        holder.arrow.setImageResource(item.switchRes);
                    } else {
                        holder.arrow.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
            return rootView;
        }

    }

    /**
     * Caches the child lookups of a view_mine_item row so binding does not search the hierarchy
     * again.
     */
    static class ViewHolder {
        TextView title;
        View divider;
        View dividerMatch;
        ImageView arrow;

        public ViewHolder(View rootView) {
            title = (TextView) rootView.findViewById(R.id.item);
            divider = rootView.findViewById(R.id.divider);
            dividerMatch = rootView.findViewById(R.id.divider_match);
            arrow = (ImageView) rootView.findViewById(R.id.arrow);
        }
    }

    /**
     * Event receiver whose handler methods update this fragment's views. It is registered in
     * onCreateView and unregistered in onDestroyView.
     */
    private class MineHandler extends EventHandler {
        public void onEvent(MineMsgEvent event) {
            MineMsgModel model = event.model;
            // A null model is ignored, and an empty broke_count is shown as "0", matching
            // updateUserViews.
            if (model != null) {
                tvMineMsgCount.setText(model.mes_count);

                if (TextUtils.isEmpty(model.broke_count)) {
                    tvMineMsgMinsheng.setText("0");
                } else {
                    tvMineMsgMinsheng.setText(model.broke_count);
                }

                tvSuishoupaiCount.setText(model.micro_count);
            }
        }

        /**
         * Reply to the version check: the loading indicator from checkUpdate is always dismissed.
         * On success, the data is stored and handed to handleResponse; any other code shows the
         * already-latest dialog. Always returns true.
         */
        public boolean onEvent(ResponseEvent event) {
            hostActivity.dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                responseData = event.data;
                handleResponse();
            } else {
                showLatestVersionDialog();
            }
            return true;
        }
    }

}
