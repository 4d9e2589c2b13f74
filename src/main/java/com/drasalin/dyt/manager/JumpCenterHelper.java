/*
 * Turns a JumpCenterModel into a started screen. jump switches on the model's types string, builds
 * an Intent for the matching screen, then starts it from the given Context. Most screens get an
 * explicit Intent through withModel, which attaches the whole model under one extra key. Others
 * are built by the target screen's own factory from chosen model fields, and "web" hands the url
 * to whatever app views it. The shared instance holds no state, so calls need no order.
 */
package com.drasalin.dyt.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drasalin.dyt.activity.DiscountIndexActivity;
import com.drasalin.dyt.activity.DiscountShopActivity;
import com.drasalin.dyt.activity.ErrorCorrentionActivity;
import com.drasalin.dyt.activity.HuoDongActivity;
import com.drasalin.dyt.activity.HuoDongWebViewActivity;
import com.drasalin.dyt.activity.MineScoreCommodityActivity;
import com.drasalin.dyt.activity.MineStreetMateActivity;
import com.drasalin.dyt.activity.NeayByActivity;
import com.drasalin.dyt.activity.NewsPhotoViewActivity;
import com.drasalin.dyt.activity.NewsSpecialWebViewActivity;
import com.drasalin.dyt.activity.NewsWebViewActivity;
import com.drasalin.dyt.activity.ShopClaimActivity;
import com.drasalin.dyt.activity.SignActivity;
import com.drasalin.dyt.activity.StreetMateActivity;
import com.drasalin.dyt.activity.TagDetailActivity;
import com.drasalin.dyt.activity.UrlWebViewActivity;
import com.drasalin.dyt.activity.WebViewActivity;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.Tag;
import com.drasalin.dyt.enums.JumpType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 跳转中心: opens the screen a JumpCenterModel's types names. Screens that read the model get it
 * as the extra "jump_center_model"; types no screen takes fall back to JumpType's screen (the
 * main screen for unknown ones).
 */
public class JumpCenterHelper {

    /**
     * Extra name under which withModel and the news_photos case attach the model; every screen
     * that reads the model must use this same name.
     */
    private static final String JUMP_CENTER_MODEL_KEY = "jump_center_model";

    /** Article page of a news item that comes without a url. */
    private static final String NEWS_URL = "http://api.news.example/index.php?r=article/Content/index&id=";

    private static JumpCenterHelper instance;

    /**
     * Created on the first call and reused afterwards; it carries no fields of its own, so every
     * caller gets the same behaviour.
     */
    public static JumpCenterHelper getInstance() {
        if (instance == null) {
            instance = new JumpCenterHelper();
        }
        return instance;
    }

    /**
     * Every case assigns intent before the switch ends. The model passed in is never changed: the
     * news case builds a replacement instead.
     */
    public void jump(Context context, JumpCenterModel jumpCenterModel) {
        String types = jumpCenterModel.getTypes();
        // A switch on a null String throws NullPointerException, so a missing types becomes "",
        // which matches no case and goes to the default lookup.
        if (types == null) {
            types = "";
        }
        Intent intent;
        switch (types) {
            // 新闻
            case "news_tg":
            case "newsdetail":
            case "news_min_img":
            case "news_max_img":
            case "news_video":
                // News items without a url get an article url built from attr, so attr "123" gives
                // NEWS_URL followed by "123". The copy keeps attr, id, img, title and the types
                // matched here, and the caller's model stays as it was.
                if (TextUtils.isEmpty(jumpCenterModel.getUrl())) {
                    jumpCenterModel = new JumpCenterModel(jumpCenterModel.getAttr(), jumpCenterModel.getId(),
                            jumpCenterModel.getImg(), jumpCenterModel.getTitle(), types,
                            NEWS_URL + jumpCenterModel.getAttr());
                }
                intent = withModel(context, NewsWebViewActivity.class, jumpCenterModel);
                break;
            case "discount_detail":
                intent = withModel(context, NewsWebViewActivity.class, jumpCenterModel);
                break;
            case "news_special":
                intent = withModel(context, NewsSpecialWebViewActivity.class, jumpCenterModel);
                break;
            case "news_photos":
                // The photo screen builds its own Intent from attr, title, url and img, and the
                // model is then added as well under the shared key.
                intent = NewsPhotoViewActivity.newIntent(context, jumpCenterModel.getAttr(),
                        jumpCenterModel.getTitle(), jumpCenterModel.getUrl(), jumpCenterModel.getImg());
                intent.putExtra(JUMP_CENTER_MODEL_KEY, jumpCenterModel);
                break;
            // 详情页: 爆料、照片、活动、商家
            case "brokedetail":
            case "micro_themedetail":
            case "micro_detail":
            case "activity_detail":
            case "activity_signup":
            case "activity_enrol":
            case "shop_detail":
                intent = withModel(context, HuoDongWebViewActivity.class, jumpCenterModel);
                break;
            // 随手拍
            case "micro":
                intent = StreetMateActivity.newIntent(context, jumpCenterModel.getTitle());
                break;
            case "micro_tag":
                // The tag screen takes a Tag, so Gson makes one from a JSON object holding attr as
                // id and title as content; any other Tag fields keep their defaults.
                JsonObject tag = new JsonObject();
                tag.addProperty("id", jumpCenterModel.getAttr());
                tag.addProperty("content", jumpCenterModel.getTitle());
                intent = TagDetailActivity.newIntent(context, new Gson().fromJson(tag, Tag.class));
                break;
            case "micro_user":
                intent = MineStreetMateActivity.createIntent(context, jumpCenterModel.getAttr());
                break;
            // 活动
            case "activity":
                intent = HuoDongActivity.getStartIntent(context);
                break;
            // 积分兑换
            case "present":
            case "gift":
                intent = SignActivity.createIntent(context);
                break;
            // Gift details reuse the activity detail screen, with the kind "gift" and null as the
            // last argument, rather than receiving the model.
            case "present_detail":
                intent = HuoDongWebViewActivity.newIntent(context, jumpCenterModel.getId(),
                        jumpCenterModel.getTitle(), jumpCenterModel.getUrl(), jumpCenterModel.getImg(),
                        "gift", null);
                break;
            case "present_mydetail":
                intent = MineScoreCommodityActivity.createIntent(context);
                break;
            // 商家
            case "shop":
                intent = NeayByActivity.createIntent(context);
                break;
            case "shop_error":
                intent = ErrorCorrentionActivity.createIntent(context, jumpCenterModel.getId());
                break;
            case "shop_claim":
                intent = ShopClaimActivity.createIntent(context, jumpCenterModel.getAttr());
                break;
            // 优惠
            case "discount":
                intent = DiscountIndexActivity.createIntent(context);
                break;
            case "discount_shop":
                intent = withModel(context, DiscountShopActivity.class, jumpCenterModel);
                break;
            // 网页
            case "web":
                // An implicit ACTION_VIEW Intent, so the system picks an app for the url; no model
                // extra is attached.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpCenterModel.getUrl()));
                break;
            case "url":
                intent = withModel(context, UrlWebViewActivity.class, jumpCenterModel);
                break;
            case "web_bbs":
            case "service":
            case "service_detail":
                intent = withModel(context, WebViewActivity.class, jumpCenterModel);
                break;
            default:
                // Every other types value, "" included, asks JumpType for a screen class, and that
                // screen still receives the model.
                intent = withModel(context, JumpType.findActivityClass(types), jumpCenterModel);
                break;
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that
        // is not an Activity, such as the application; an Activity context opens the screen in its
        // own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * An explicit Intent for activityClass that carries the model under JUMP_CENTER_MODEL_KEY, the
     * form every withModel screen expects.
     */
    private static Intent withModel(Context context, Class<?> activityClass, JumpCenterModel jumpCenterModel) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(JUMP_CENTER_MODEL_KEY, jumpCenterModel);
        return intent;
    }
}
