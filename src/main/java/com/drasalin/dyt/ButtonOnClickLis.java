/*
 * Routes taps on the eight fixed home tiles to their data entries. Each tap records an analytics
 * event carrying that entry's map, then opens the entry through the jump center. Tiles are matched
 * by view id. The data comes from the activity's actList and shopsList, which initACT and initSC
 * fill before initNews calls setListener to attach this listener.
 */
package com.drasalin.dyt;

import android.view.View;

import com.drasalin.dyt.tools.DytJumpCenter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class ButtonOnClickLis implements View.OnClickListener {
    /**
     * Holds the most recent jump center built; each handled click replaces it.
     */
    DytJumpCenter jump;
    final DytIndexActivity activity;

    ButtonOnClickLis(DytIndexActivity frg) {
        activity = frg;
    }

    @Override
    public void onClick(View v) {
        // Activity tiles 1–4 map to actList indexes 0–3 under the event "home_actvie", and shop
        // tiles 1–4 map to shopsList indexes 0–3 under "home_shop". For example, index_shops_3
        // uses shopsList.get(2). A list shorter than the tapped index throws
        // IndexOutOfBoundsException.
        switch (v.getId()) {
            // 以下1-4是活动的数据，5-8是品牌的数据。顺序排列如下
            // 行标1：【话动1】
            // 行标2：【话动2】
            // 行标3：【话动3】
            // 行标4：【话动4】

            case R.id.index_huodong_1:
                // The same map serves both as the analytics event attributes and as the jump
                // target.
                MobclickAgent.onEvent(activity, "home_actvie", (HashMap<String, String>) activity.actList.get(0));
                jump = new DytJumpCenter(activity, (HashMap<String, String>) activity.actList.get(0));
                jump.jump();
                break;
            case R.id.index_huodong_2:
                MobclickAgent.onEvent(activity, "home_actvie", (HashMap<String, String>) activity.actList.get(1));
                jump = new DytJumpCenter(activity, (HashMap<String, String>) activity.actList.get(1));
                jump.jump();
                break;
            case R.id.index_huodong_3:
                MobclickAgent.onEvent(activity, "home_actvie", (HashMap<String, String>) activity.actList.get(2));
                jump = new DytJumpCenter(activity, (HashMap<String, String>) activity.actList.get(2));
                jump.jump();
                break;
            case R.id.index_huodong_4:
                MobclickAgent.onEvent(activity, "home_actvie", (HashMap<String, String>) activity.actList.get(3));
                jump = new DytJumpCenter(activity, (HashMap<String, String>) activity.actList.get(3));
                jump.jump();
                break;

            case R.id.index_shops_1:
                MobclickAgent.onEvent(activity, "home_shop", (HashMap<String, String>) activity.shopsList.get(0));
                jump = new DytJumpCenter(activity, (HashMap<String, String>) activity.shopsList.get(0));
                jump.jump();
                break;
            case R.id.index_shops_2:
                MobclickAgent.onEvent(activity, "home_shop", (HashMap<String, String>) activity.shopsList.get(1));
                jump = new DytJumpCenter(activity, (HashMap<String, String>) activity.shopsList.get(1));
                jump.jump();
                break;
            case R.id.index_shops_3:
                MobclickAgent.onEvent(activity, "home_shop", (HashMap<String, String>) activity.shopsList.get(2));
                jump = new DytJumpCenter(activity, (HashMap<String, String>) activity.shopsList.get(2));
                jump.jump();
                break;
            case R.id.index_shops_4:
                MobclickAgent.onEvent(activity, "home_shop", (HashMap<String, String>) activity.shopsList.get(3));
                jump = new DytJumpCenter(activity, (HashMap<String, String>) activity.shopsList.get(3));
                jump.jump();
                break;

            // Any other view id does nothing.
            default:
                break;
        }
    }
}
