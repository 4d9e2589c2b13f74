/*
 * Routes clicks from the rows and tiles of the account screen MyLoginIndex to their actions, keyed
 * by the clicked view's id. Most cases open another activity. The two newspaper rows and the
 * about-us row open the shared Bbs page with a url and title extra, the version row runs
 * UpdateChecker, and the clear-cache row asks for confirmation first. MyLoginIndex creates
 * instances of this listener and registers them on its views in setClickListener and onResume.
 */
package com.drasalin.dyt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.CacheCleaner;
import com.drasalin.dyt.tools.UpdateChecker;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置主页单击事件
 */
class ButtonLayoutOnClickListener implements View.OnClickListener {
    /**
     * The owning screen, used as the Context for intents and dialogs and to reach its
     * package-visible views.
     */
    private MyLoginIndex activity;

    ButtonLayoutOnClickListener(MyLoginIndex activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Any id without a case below reaches default, and the click is ignored.
        switch (view.getId()) {
          case R.id.my_index_bussetting:
                // This case only clears the row's background and opens nothing. The field is
                // assigned in MyLoginIndex.onResume, which registers this listener on the same
                // view, so it is set before a click can arrive.
                activity.my_index_bussetting.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.my_index_coupons:
//                优惠券
                intent = new Intent(activity, SginTaskActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.my_index_jifenchecke:
                intent = new Intent(activity, MyBusiness.class);
                activity.startActivity(intent);
                break;
            case R.id.my_index_activity:
                intent = new Intent(activity, MyAct.class);
                activity.startActivity(intent);
                break;
            case R.id.my_index_change:
                intent = new Intent(activity, SginMYSginActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.my_index_collection:
                intent = new Intent(activity, MyFov.class);
                activity.startActivity(intent);
                break;
             case R.id.my_index_tuijian:
                 intent = new Intent(activity, TuijianManage.class);
                 activity.startActivity(intent);
                break;
             case R.id.my_index_changepwd:
                  intent = new Intent(activity, ChangePwd.class);
                activity.startActivity(intent);
                 break;

            case R.id.my_index_drasalin:
                // Each tracked case records a Umeng analytics event before it acts.
                MobclickAgent.onEvent(activity, "udiary");
                // Bbs receives the page to load through the url extra and the header text through
                // the title extra; the evening and about-us cases pass the same pair.
                intent = new Intent(activity, Bbs.class);
                intent.putExtra("url", "http://szb.newsportal.example:8018/shtml/index_daily.shtml");
                intent.putExtra("title", "城市日报");
                activity.startActivity(intent);
                break;
            case R.id.my_index_huanghenews:
                MobclickAgent.onEvent(activity, "unight");
                intent = new Intent(activity, Bbs.class);
                intent.putExtra("url", "http://szb.newsportal.example:8018/shtml/index_evening.shtml");
                intent.putExtra("title", "城市晚刊");
                activity.startActivity(intent);
                break;
            case R.id.my_index_checkvision:
                //检测更新
                MobclickAgent.onEvent(activity, "Newversion");
                // The update check is handed to UpdateChecker; this listener neither waits for nor
                // reads its result.
                UpdateChecker updateChecker = new UpdateChecker(activity);
                updateChecker.checkUpdate();
                break;
            case R.id.my_index_opinion:
                intent = new Intent(activity, SubmitFeedback.class);
                activity.startActivity(intent);

                break;
            case R.id.my_index_clear:
                MobclickAgent.onEvent(activity, "uclearcache");
                //清除缓存
                AlertDialog.Builder CacheClear = new AlertDialog.Builder(activity);
                CacheClear.setTitle("提示").setMessage("清除缓存后程序会全部退出，账号需重新登录")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CacheCleaner cacheCleaner = new CacheCleaner();
                                // The order matters: the cache under AppConstants.cacheDir is
                                // removed before exitApp closes the application.
                                cacheCleaner.clearCache(activity, AppConstants.cacheDir);
                                cacheCleaner.exitApp(activity);
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                break;
            case R.id.my_index_aboutus:
                //"关于我们"
                MobclickAgent.onEvent(activity, "feedback");
                intent = new Intent(activity, Bbs.class);
                intent.putExtra("url", "http://api.localportal.example/data/about.html");
                intent.putExtra("title", "关于我们");
                activity.startActivity(intent);
                break;


            case R.id.my_index_takephoto:
                // The three count tiles open their lists here; the numbers shown on them are
                // filled in by UserMsg.
                intent = new Intent(activity, PaiMyPai.class);
                activity.startActivity(intent);
                break;
            case R.id.my_index_info:
//            我的信息
                intent = new Intent(activity, MyMsg.class);
                activity.startActivity(intent);
                break;
            case R.id.my_index_broke:
//                我的民声
                intent = new Intent(activity, MyBroke.class);
                activity.startActivity(intent);
                break;
              default:
                break;
        }
    }
}
