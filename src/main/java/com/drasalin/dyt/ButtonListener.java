package com.drasalin.dyt;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.tools.DytUtils;
import com.umeng.analytics.MobclickAgent;

class ButtonListener implements View.OnClickListener {
    private MyLoginIndex activity;
    ButtonListener(MyLoginIndex activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
    Intent intent;
        switch (view.getId()) {
            case R.id.my_index_login:
                if (activity.userLoginStatic == 1) {
                    intent = new Intent(activity, PerfectInfromation.class);
                    activity.startActivity(intent);
                } else {
                    intent = new Intent(activity, MyLogin.class);
                    activity.startActivity(intent);
                }
                break;
            case R.id.my_index_circleImageView:
                if (activity.userLoginStatic == 1) {
                    intent = new Intent(activity, PerfectInfromation.class);
                    activity.startActivity(intent);
                } else {
                    intent = new Intent(activity, MyLogin.class);
                    activity.startActivity(intent);
                }
                break;

            case R.id.my_index_back:
                MobclickAgent.onEvent(activity, "loginout");
                DytUtils dytUtils = new DytUtils();
                if ("1".equals(dytUtils.getPref(activity, "userLoginStats"))) {
                    activity.logoutDialog();
                }

                activity. micro_count = "0";
                activity. mes_count = "0";
                activity.broke_count = "0";
                activity.my_index_takephoto.setTopText(activity. micro_count);
                activity.my_index_info.setTopText(activity.mes_count);
                activity.my_index_broke.setTopText(activity.broke_count);
                break;

            default:
                break;
        }
    }


    }
