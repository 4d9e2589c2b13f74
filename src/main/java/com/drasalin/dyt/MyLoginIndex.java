/*
 * Shows the account screen with the user's avatar, nickname, three count tiles and shortcut rows,
 * switching between a logged-in and a logged-out layout. onCreate binds the views and sets
 * listeners; findView must run before setClickListener, which uses the fields it fills. onResume
 * re-reads login state and preferences through DytUtils on every return, starts UserMsg to refresh
 * the counts, and rebinds the account rows. The helper classes keep a reference to this activity
 * and read or write its package-visible fields directly. The update path runs showUpdataDialog,
 * then downLoadApk, then installApk, which installs only an archive whose signatures match this
 * app's.
 */
package com.drasalin.dyt;

import com.drasalin.dyt.activity.LoginActivity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalin.dyt.activity.ModifyUserInfoActivity;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.location.ImageLoader2;
import com.drasalin.dyt.tools.CacheCleaner;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.FileDownloader;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.widget.CircleImageView;
import com.drasalin.dyt.widget.SlideSwitch;
import com.drasalin.dyt.widget.TextTextButton;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;

public class MyLoginIndex extends Activity {
    /**
     * Count strings shown as top text on the message, photo and broke tiles. UserMsg writes them,
     * and they are reset to "0" on logout or when credentials are missing.
     */
    String mes_count = "0";
    String micro_count = "0";
    String broke_count = "0";
    /**
     * Holds 1 when logged in, as returned by DytUtils.getLoginStats; ButtonListener reads it to
     * choose between the profile and login screens.
     */
    int userLoginStatic = 0;
    /**
     * Parsed value of the manage preference; a value above 0 shows the business section, and it is
     * forced back to 0 when logged out.
     */
    int iManage = 0;
     Button my_index_coupons;
     Button my_index_activity;
     Button my_index_change;
    private Button my_index_login;
    private CircleImageView my_index_circleImageView;
    private Button my_index_back;
     Button my_index_collection;
	LinearLayout my_index_personal;
    private LinearLayout my_index_uernumber;
    private LinearLayout my_index_tuijian;
    private LinearLayout my_index_changepwd;
    private LinearLayout my_index_jifenchecke;
    LinearLayout my_index_business;
    LinearLayout my_index_bussetting;
    TextTextButton my_index_info;
    TextTextButton my_index_takephoto;
    TextTextButton my_index_broke;
    SlideSwitch slideSwitch_push;
    CheckVersionTask checkVersion;
    /**
     * newUrl, msg and title are filled in by CheckVersionTask and read by showUpdataDialog and
     * downLoadApk.
     */
    String newUrl;
    String msg = "";
    /**
     * Cache file for the upgrade reply, placed under AppConstants.cacheDir.
     */
    String CacheFileName = AppConstants.cacheDir + "dyt_myloginindex.dat";
    String title;
    private LinearLayout my_index_readnews;
    private LinearLayout my_index_drasalin;
    private LinearLayout my_index_huanghenews;
    private LinearLayout my_index_setting;
    private LinearLayout my_index_clear;
    private LinearLayout my_index_opinion;
    private LinearLayout my_index_checkvision;
    private LinearLayout my_index_aboutus;
    private TextView my_index_nick;
    final String getVersionName() {
        // Returns an empty string when the package lookup fails; CheckVersionTask appends the
        // result to its request.
        String versionName = "";
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return versionName;
    }

    protected void downLoadApk() {
        final ProgressDialog pd;    // 进度条对话框
        // A horizontal progress dialog, passed to FileDownloader.downloadApk together with newUrl.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        // The download runs off the UI thread; any exception is only logged, and no install is
        // attempted.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = FileDownloader.downloadApk(newUrl, pd);
                    // Waits three seconds between the finished download and the install step.
                    sleep(3000);
                    installApk(file);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the dialog whether the download succeeded or threw.
                    pd.dismiss(); // 结束掉进度条对话框
                }
            }
        }.start();
    }

    /**
     * Must run before setClickListener, which dereferences every field bound here.
     */
    void findView() {
        my_index_coupons = (Button) findViewById(R.id.my_index_coupons);
        my_index_activity = (Button) findViewById(R.id.my_index_activity);
        my_index_change = (Button) findViewById(R.id.my_index_change);
        my_index_collection = (Button) findViewById(R.id.my_index_collection);
        my_index_info = (TextTextButton) findViewById(R.id.my_index_info);
        my_index_broke = (TextTextButton) findViewById(R.id.my_index_broke);
        my_index_takephoto = (TextTextButton) findViewById(R.id.my_index_takephoto);
        my_index_readnews = (LinearLayout) findViewById(R.id.my_index_readnews);
        my_index_drasalin = (LinearLayout) findViewById(R.id.my_index_drasalin);
        my_index_huanghenews = (LinearLayout) findViewById(R.id.my_index_huanghenews);
        my_index_setting = (LinearLayout) findViewById(R.id.my_index_setting);
        my_index_clear = (LinearLayout) findViewById(R.id.my_index_clear);
        my_index_opinion = (LinearLayout) findViewById(R.id.my_index_opinion);
        my_index_checkvision = (LinearLayout) findViewById(R.id.my_index_checkvision);
        my_index_aboutus = (LinearLayout) findViewById(R.id.my_index_aboutus);
        my_index_nick = (TextView) findViewById(R.id.my_index_nick);
        my_index_back = (Button) findViewById(R.id.my_index_back);
        slideSwitch_push = (SlideSwitch) findViewById(R.id.mylogin_top_toggleButton);
        // Starts the push switch in the on position; onResume then sets it from the userPush
        // preference.
        slideSwitch_push.setStatus(true);
    }

    /**
     * Checks a downloaded archive against the installed app. It returns false when the archive
     * can't be parsed, carries no signatures, or declares a different package name.
     */
    private boolean isSignedAsThisApp(File f) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares signature by signature in order, so the archive must carry
            // the same signatures in the same order. An installed app that reports no signatures
            // also fails the check.
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void installApk(File f) {
        // An archive that fails the signature check is deleted and never reaches the installer.
        if (!isSignedAsThisApp(f)) {
            f.delete();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW with the package-archive MIME type hands the file Uri to the system
        // installer.
        intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 退出登录单击
     */
    public void logoutDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("退出登录");
        builder.setMessage("确认退出当前账号吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
//退出登录则清除缓存的登录数据
                DytUtils dytUtils = new DytUtils();
                // Login data is cleared only when the userLoginStats preference is "1"; otherwise
                // confirming only triggers the refresh below.
                if ("1".equals(dytUtils.getPref(MyLoginIndex.this, "userLoginStats"))) {

                    dytUtils.clearLoginData(MyLoginIndex.this);
                    CacheCleaner cacheCleaner = new CacheCleaner();
                    cacheCleaner.clearLoginCache(MyLoginIndex.this);
                    // Resets the in-memory counts and the business flag so the tiles show 0 at
                    // once rather than stale numbers.
                    iManage = 0;
                    micro_count = "0";
                    mes_count = "0";
                    broke_count = "0";
                    my_index_takephoto.setTopText(micro_count);
                    my_index_info.setTopText(mes_count);
                    my_index_broke.setTopText(broke_count);
                }
               // Reruns the resume logic to redraw the logged-out layout: the login text, the
               // default photo, and the hidden logout button and sections.
               onResume();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylogin_index);
        checkVersion = new CheckVersionTask(this);
        DytUtils dytUtils = new DytUtils();
        // Initial login state; onResume reads it again each time the screen returns.
        userLoginStatic = dytUtils.getLoginStats(this);
        // This local shadows the field. findView later assigns the field to the same view, and
        // that is the instance SlideSwitchListener compares against.
        SlideSwitch slideSwitch_push = (SlideSwitch) findViewById(R.id.mylogin_top_toggleButton);
        slideSwitch_push.setStatus(true);
        my_index_personal = (LinearLayout) findViewById(R.id.my_index_personal);
        my_index_business = (LinearLayout) findViewById(R.id.my_index_business);
        my_index_circleImageView = (CircleImageView) findViewById(R.id.my_index_circleImageView);
        my_index_login = (Button) findViewById(R.id.my_index_login);
        my_index_back = (Button) findViewById(R.id.my_index_back);
        // The login button, and the logout button in setClickListener, use ButtonListener instead
        // of the navigation listener.
        my_index_login.setOnClickListener(new ButtonListener(this));


        slideSwitch_push.setOnSwitchChangedListener(new SlideSwitchListener(this));

        findView();
        setClickListener();
        if ("1".equals(dytUtils.getPref(this, "userNick"))) {
            slideSwitch_push.setStatus(true);
        }
        my_index_info.setTextColor(Color.WHITE);
        my_index_info.setTopText(mes_count);
        my_index_info.setBottomText("我的信息");
        my_index_broke.setTextColor(Color.WHITE);
        my_index_broke.setTopText(broke_count);
        my_index_broke.setBottomText("我的民声");
        my_index_takephoto.setTextColor(Color.WHITE);
        my_index_takephoto.setTopText(micro_count);
        my_index_takephoto.setBottomText("我的随手拍");
        String manage = dytUtils.getPref(this, "manage");
        // An empty manage preference keeps iManage at 0. Any other value is parsed as an integer;
        // for example "2" gives 2 and shows the business section.
        if (!"".equals(manage)) {
            iManage = Integer.parseInt(manage);
        }
        if (iManage > 0) {
            my_index_business.setVisibility(View.VISIBLE);
        } else {
            my_index_business.setVisibility(View.GONE);
        }
        // The login state is applied last, so it overrides the iManage choice above: logged in
        // shows the business section and logged out hides it. onResume recomputes the section from
        // iManage.
        if (userLoginStatic == 1) {


            my_index_business.setVisibility(View.VISIBLE);

            my_index_nick.setText(dytUtils.getPref(this, "userNick"));
        } else {

            my_index_business.setVisibility(View.GONE);
            my_index_nick.setText("");
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press opens DytMain with checkRadio set to the main tab id and returns true. This
        // consumes the key, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            Intent intent = new Intent();
            intent.setClass(MyLoginIndex.this, DytMain.class);
            intent.putExtra("checkRadio", R.id.index_main);
            startActivity(intent);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume and onPageStart in onResume so that page time is
        // tracked per visit.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName()); //统计页面
    }

    @Override
    protected void onResume() {
        LoginChecker loginChecker = new LoginChecker();
        // Counts are refreshed only when LoginChecker reports a login.
        boolean isloged = loginChecker.isLoggedIn(this);
        if (isloged) {

            DytUtils dytUtils = new DytUtils();
            String uid = dytUtils.getPref(this, "userID");
            String acctoken = dytUtils.getPref(this, "userAcctoken");
            // The URL carries uid and acctoken as query parameters, and it is used only if both
            // preferences are non-empty.
            String url = "http://api.newsportal.example/user/mymsg.php?uid=" + uid + "&acctoken=" + acctoken;
            if (uid != null && !"".equals(uid) && acctoken != null && !"".equals(acctoken)) {

                UserMsg userMsgTask = new UserMsg(this);
                // UserMsg runs asynchronously and sets the counts in its onPostExecute. Until it
                // finishes, the top texts set just below show the values held now.
                userMsgTask.execute(url);
            } else {
                micro_count = "0";
                mes_count = "0";
                broke_count = "0";
            }
            my_index_takephoto.setTopText(micro_count);
            my_index_info.setTopText(mes_count);
            my_index_broke.setTopText(broke_count);
        }

        DytUtils dytUtils = new DytUtils();
        String manage = dytUtils.getPref(this, "manage");
        if (!"".equals(manage)) {
            iManage = Integer.parseInt(manage);
        }
        // Login state drives the layout: a logged-in user sees the profile text, the avatar, the
        // logout button and the personal section.
        userLoginStatic = dytUtils.getLoginStats(this);
        if (userLoginStatic == 1) {
            my_index_login.setText("完善资料");
            String userImg = dytUtils.getPref(this, "userImg");
            ImageLoader2 imageLoader2 = new ImageLoader2();
            // ImageLoader2 loads userImg into the avatar, with user_default_head as the fallback
            // drawable.
            imageLoader2.display(my_index_circleImageView, userImg, R.drawable.user_default_head);

            my_index_nick.setText(dytUtils.getPref(this, "userNick"));
               // These two rows are looked up and bound here on each resume, so they are wired
               // only while logged in.
               my_index_bussetting = (LinearLayout) findViewById(R.id.my_index_bussetting);
             my_index_jifenchecke = (LinearLayout) findViewById(R.id.my_index_jifenchecke);
            my_index_bussetting.setOnClickListener(new ButtonLayoutOnClickListener(this));
            my_index_jifenchecke.setOnClickListener(new ButtonLayoutOnClickListener(this));
            my_index_back.setVisibility(View.VISIBLE);
            my_index_personal.setVisibility(View.VISIBLE);

            my_index_nick.setText(dytUtils.getPref(this, "userNick"));
        } else {

            my_index_personal.setVisibility(View.GONE);

            my_index_nick.setText("");
            my_index_login.setText("点击登录");
            my_index_circleImageView.setImageResource(R.drawable.photo_show);
            my_index_back.setVisibility(View.GONE);
            // Logging out forces iManage to 0, so the check below hides the business section
            // whatever the manage preference holds.
            iManage = 0;
        }
        if (iManage > 0) {
            my_index_business.setVisibility(View.VISIBLE);
        } else {
            my_index_business.setVisibility(View.GONE);
        }
         // Restores the push switch from the userPush preference that SlideSwitchListener saves;
         // any value other than "1" shows it off.
         if ("1".equals(dytUtils.getPref(this, "userPush"))) {


            slideSwitch_push.setStatus(true);

        } else {
            slideSwitch_push.setStatus(false);

        }
         my_index_uernumber = (LinearLayout) findViewById(R.id.my_index_uernumber);
        my_index_tuijian = (LinearLayout) findViewById(R.id.my_index_tuijian);
        my_index_changepwd = (LinearLayout) findViewById(R.id.my_index_changepwd);
        // New listener instances replace the previous ones on each resume.
        my_index_uernumber.setOnClickListener(new ButtonLayoutOnClickListener(this));
           my_index_tuijian.setOnClickListener(new ButtonLayoutOnClickListener(this));
            my_index_changepwd.setOnClickListener(new ButtonLayoutOnClickListener(this));

         my_index_circleImageView.setOnClickListener(new ButtonListener(this));
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName()); //统计页面

        // super.onResume is called after the refresh; Android requires it to be called before this
        // method returns.
        super.onResume();
    }

    void setClickListener() {
        // One listener instance serves all the navigation rows and tiles and dispatches by view
        // id.
        ButtonLayoutOnClickListener navClickListener = new ButtonLayoutOnClickListener(this);
        my_index_readnews.setOnClickListener(navClickListener);
        my_index_drasalin.setOnClickListener(navClickListener);
        my_index_huanghenews.setOnClickListener(navClickListener);
        my_index_setting.setOnClickListener(navClickListener);
        my_index_clear.setOnClickListener(navClickListener);
        my_index_opinion.setOnClickListener(navClickListener);
        my_index_checkvision.setOnClickListener(navClickListener);
        my_index_aboutus.setOnClickListener(navClickListener);
         my_index_coupons.setOnClickListener(navClickListener);
        my_index_activity.setOnClickListener(navClickListener);
        my_index_change.setOnClickListener(navClickListener);
        my_index_collection.setOnClickListener(navClickListener);
        my_index_back.setOnClickListener(new ButtonListener(this));
        my_index_info.setOnClickListener(navClickListener);
        my_index_takephoto.setOnClickListener(navClickListener);
        my_index_broke.setOnClickListener(navClickListener);
    }

    /**
     * Shows the update offer with the title and msg set by CheckVersionTask; confirm starts
     * downLoadApk, and cancel does nothing.
     */
    protected void showUpdataDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadApk();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Handles the login button, the avatar and the logout button. It is static, so it reaches the
     * screen only through the reference passed in.
     */
    static class ButtonListener implements View.OnClickListener {
        private MyLoginIndex activity;
        ButtonListener(MyLoginIndex activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View view) {
        Intent intent;
            switch (view.getId()) {
                case R.id.my_index_login:
                    // The login button and the avatar both open the profile editor when
                    // userLoginStatic is 1 and the login screen otherwise. The value used is the
                    // one read at the last onCreate or onResume.
                    if (activity.userLoginStatic == 1) {
                        intent = new Intent(activity, ModifyUserInfoActivity.class);
                        activity.startActivity(intent);
                    } else {
                        intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.my_index_circleImageView:
                    if (activity.userLoginStatic == 1) {
                        intent = new Intent(activity, ModifyUserInfoActivity.class);
                        activity.startActivity(intent);
                    } else {
                        intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }
                    break;

                case R.id.my_index_back:
                    MobclickAgent.onEvent(activity, "loginout");
                    DytUtils dytUtils = new DytUtils();
                    // The logout confirmation appears only when the userLoginStats preference is
                    // "1"; otherwise the click only records the analytics event.
                    if ("1".equals(dytUtils.getPref(activity, "userLoginStats"))) {
                        activity.logoutDialog();
                    }
                    break;

                default:
                    break;
            }
        }


        }
}
