/*
 * Routes a jump request, described by a map of string parameters, to the matching screen of the
 * app. The caller builds the object with a context and the map, may call setSayAreaEnabled, then
 * calls jump(). jump() looks up the "types" string in a static table of names to numeric codes,
 * filled on first use. It then switches on that code to build one Intent, with extras copied from
 * the map, and starts it through the stored context. Unknown names fall back to the home screen,
 * while a null "types" value starts nothing.
 */
package com.drasalin.dyt.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;

import com.drasalin.dyt.ActInfoActivity;
import com.drasalin.dyt.ActMainActivity;
import com.drasalin.dyt.Bbs;
import com.drasalin.dyt.BrokeDetails;
import com.drasalin.dyt.DytMain;
import com.drasalin.dyt.H5;
import com.drasalin.dyt.NearMainActivity;
import com.drasalin.dyt.NearShopInfo;
import com.drasalin.dyt.NewsCount;
import com.drasalin.dyt.NewsPhotos;
import com.drasalin.dyt.PaiMainActivity;
import com.drasalin.dyt.PaiMyPai;
import com.drasalin.dyt.PaiPicinfoActivity;
import com.drasalin.dyt.PaiSpecialActivity;
import com.drasalin.dyt.PaiTagCountACtivity;
import com.drasalin.dyt.R;
import com.drasalin.dyt.ScInfo;
import com.drasalin.dyt.ScMain;
import com.drasalin.dyt.SginInfoActivity;
import com.drasalin.dyt.SginMYSginActivity;
import com.drasalin.dyt.SginMain;
import com.drasalin.dyt.eservice.SDygaGuide;
import com.drasalin.dyt.newsSpecialCount;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/** 新版本跳转中心 */
public class DytJumpCenter extends Activity {

	/**
	 * Every Intent is built against and started through this context rather than through this
	 * object.
	 */
	private Context context;
	/**
	 * Keys read by jump(): "types" selects the route, and depending on the route "attr", "url",
	 * "title", "img", "id", "presentID" and "web_bbs" supply extras. Values are cast to String, so
	 * a non-String value throws ClassCastException, except for "types", whose failure is caught at
	 * the lookup.
	 */
	private HashMap jumpParams;
	/**
	 * Shared by all instances, mapping type name to route code; it starts empty, is filled by the
	 * first jump() call and reused afterwards.
	 */
	private static HashMap jumpTypeMap = new HashMap();
	LayoutInflater inflater;
	// 为 false 时活动详情页带上 sayArea 参数
	private boolean sayAreaEnabled = true;

	public DytJumpCenter(Context context, HashMap jumpParams) {
		super();
		this.jumpParams = jumpParams;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 初始化跳转类型参数
	 */
	private void initJumpTypes() {
		// 100000 matches no case in jump(), so this name, like any unlisted one, ends in the
		// default home-screen branch.
		jumpTypeMap.put("dytmainactivity", 100000);
		jumpTypeMap.put("news", 0);// 0:首页
		jumpTypeMap.put("web", 1000);// 1000:网页种类
		jumpTypeMap.put("url", 1002);// 1002:网页种类
		jumpTypeMap.put("web_bbs", 1001);
		jumpTypeMap.put("news_tg", 1);// 1:无标题新闻
		jumpTypeMap.put("newsdetail", 2);// 2:无营销新闻
		jumpTypeMap.put("news_min_img", 3);// 3:小图新闻
		jumpTypeMap.put("news_max_img", 4);// 4:大图新闻
		jumpTypeMap.put("news_video", 5);// 5:视频新闻
		jumpTypeMap.put("news_special", 6);// 6:新闻专题
		jumpTypeMap.put("news_photos", 7);// 7:组图新闻
		jumpTypeMap.put("brokedetail", 8);// 8:爆料详情
		jumpTypeMap.put("micro", 20);// 20:照片墙
		jumpTypeMap.put("micro_theme", 21);// 21:话题列表
		jumpTypeMap.put("micro_themedetail", 22);// 22:话题详情
		jumpTypeMap.put("micro_tag", 23);// 23:标签列表
		jumpTypeMap.put("micro_user", 24);// 24:个人页
		jumpTypeMap.put("micro_detail", 25);
		jumpTypeMap.put("activity", 30);// 30:活动
		jumpTypeMap.put("activity_detail", 31);// 31:活动详情
		jumpTypeMap.put("activity_signup", 32);// 32:活动报名
		jumpTypeMap.put("activity_enrol", 33);// 33:活动已报名
		jumpTypeMap.put("present", 34);// 34:兑换奖
		jumpTypeMap.put("present_detail", 40);// 40:兑换商品
		jumpTypeMap.put("present_mydetail", 41);// 41:我的兑换商品
		jumpTypeMap.put("shop", 50);// 50:商家
		jumpTypeMap.put("shop_detail", 51);// 51:商家详情
		jumpTypeMap.put("shop_map", 52);// 52:商家地址
		jumpTypeMap.put("shop_error", 53);// 53:商家纠错
		jumpTypeMap.put("comment_list", 54);// 54:查看点评
		jumpTypeMap.put("comment_reply", 55);// 55:用户评论
		jumpTypeMap.put("discount", 60);// 60:优惠券
		jumpTypeMap.put("discount_shop", 61);// 61:优惠商家
		jumpTypeMap.put("discount_detail", 62);// 62:优惠详情
		jumpTypeMap.put("gift", 70);// 70:礼包


		// Codes 2001 and 2002 share the branch that opens the H5 page.
		jumpTypeMap.put("service", 2001);// 2001:政务服务列表
		jumpTypeMap.put("service_detail", 2002);// 2002:政务服务详情
		jumpTypeMap.put("service_dygavideo", 3100);// 3100:公安政务
	}

	/**
	 * Starts at most one activity per call, reading the parameter map at call time rather than at
	 * construction.
	 */
	public void jump() {
		if (jumpTypeMap == null || jumpTypeMap.size() <= 0)
			initJumpTypes();

		// Fallback used only if reading the map throws, such as when jumpParams is null or "types"
		// isn't a String; routing then reaches the default home screen. A successful read of a
		// missing key replaces it with null.
		String jumpTypes = "dytmainactivity";
		try {
			jumpTypes = (String) jumpParams.get("types");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.i("TAG", "mapTypes.get(jumpTypes) : " + jumpTypeMap.get(jumpTypes));
		// A null type ends the call with nothing started, unlike an unknown name, which reaches
		// the default branch.
		if (jumpTypes == null)
			return;
		// Absent names map to -1, which no case matches. Example: "news_photos" gives 7 and opens
		// NewsPhotos; "foo" gives -1 and opens the home screen.
		int code1 = (Integer) (jumpTypeMap.get(jumpTypes) == null ? -1 : jumpTypeMap.get(jumpTypes));
		Intent intent;
		switch (code1) {
		case 0:// 资讯首页
			intent = new Intent();
			intent.setClass(context, DytMain.class);
			// Unlike the default branch, this selects the news tab and sets no flags.
			intent.putExtra("checkRadio", R.id.news);
			context.startActivity(intent);
			break;

		/* 新闻分支 */
		case 1:// 无标题新闻
		case 2:// 无营销新闻
		case 3:// 小图新闻
		case 4:// 大图新闻
		case 5:// 视频新闻
			// Codes 1 to 5 all open the same article screen. If "url" is null or empty, the
			// address is built from a fixed base with the "attr" id appended, so attr "123" yields
			// an address ending in id=123.
			String newsID = (String) jumpParams.get("attr");
			String newsUrl = (String) jumpParams.get("url");
			if (newsUrl == null || "".equals(newsUrl))
				newsUrl = "http://api.news.example/index.php?r=article/Content/index&id=" + newsID;
			Intent intent1 = new Intent();
			intent1.putExtra("id", newsID);
			// Android requires NEW_TASK when an activity is started from a non-Activity context;
			// CLEAR_TOP finishes any activities above an existing instance of the target in the
			// task.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.putExtra("newsUrl", newsUrl);
			intent1.setClass(context, NewsCount.class);
			context.startActivity(intent1);
			break;
		case 6:// 新闻专题
			Intent intent01 = new Intent();
			intent01.putExtra("id", (String) jumpParams.get("attr"));
			// No fallback address is built here; a missing "url" is passed as null.
			intent01.putExtra("newsUrl", (String) jumpParams.get("url"));
			intent01.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent01.setClass(context, newsSpecialCount.class);
			context.startActivity(intent01);
			break;
		case 7:
			Intent intent02 = new Intent();
			intent02.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent02.putExtra("id", (String) jumpParams.get("attr"));
			intent02.putExtra("newsUrl", (String) jumpParams.get("url"));
			intent02.putExtra("title", (String) jumpParams.get("title"));
			intent02.setClass(context, NewsPhotos.class);
			context.startActivity(intent02);
			break;
		case 8:// 爆料详情
			Intent brokeIntent = new Intent();
			brokeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			brokeIntent.putExtra("id", (String) jumpParams.get("attr"));
			// The address goes under "brokeUrl", not "newsUrl".
			brokeIntent.putExtra("brokeUrl", (String) jumpParams.get("url"));
			brokeIntent.setClass(context, BrokeDetails.class);
			context.startActivity(brokeIntent);
			break;

		/* 微生活分支 */
		case 20:// 照片墙
			Intent intent2 = new Intent(context, PaiMainActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent2);
			break;
		case 21:// 话题列表
			Intent intent3 = new Intent(context, PaiSpecialActivity.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent3.putExtra("tid", (String) jumpParams.get("attr"));
			intent3.putExtra("title", (String) jumpParams.get("title"));
			intent3.putExtra("url", (String) jumpParams.get("url"));
			context.startActivity(intent3);
			break;
		case 22:// 话题详情
			Intent intent4 = new Intent(context, PaiPicinfoActivity.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent4.putExtra("id", (String) jumpParams.get("attr"));
			context.startActivity(intent4);
			break;
		case 23:// 标签列表
			Intent intent5 = new Intent(context, PaiTagCountACtivity.class);
			intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The tag screen gets the id as "tagID" and the display name, taken from "title", as
			// "tag".
			intent5.putExtra("tagID", (String) jumpParams.get("attr"));
			intent5.putExtra("tag", (String) jumpParams.get("title"));
			context.startActivity(intent5);
			break;
		case 24:// 个人页
			Intent intent6 = new Intent(context, PaiMyPai.class);
			intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent6.putExtra("userID", (String) jumpParams.get("attr"));
			context.startActivity(intent6);
			break;
		// Same screen and extra as code 22.
		case 25:
			Intent intent7 = new Intent(context, PaiPicinfoActivity.class);
			intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent7.putExtra("id", (String) jumpParams.get("attr"));
			context.startActivity(intent7);
			break;
		case 30:// 活动
			Intent actIntent = new Intent(context, ActMainActivity.class);
			actIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(actIntent);

			break;
		case 31:// 活动详情
		case 32:// 活动报名
		case 33:// 活动已报名
			// Codes 31 to 33 share one screen and pass only "url" plus the optional flag below.
			Intent actIntent01 = new Intent(context, ActInfoActivity.class);
			actIntent01.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			actIntent01.putExtra("url", (String) jumpParams.get("url"));
			if (!sayAreaEnabled) {
				/**
				 * ActInfoActivity批注的动态区需要，根据该活动，特此说明
				 */
				actIntent01.putExtra("sayArea", "true");
			}
			context.startActivity(actIntent01);
			break;
		case 34:// 兑换奖
			// Codes 34 and 70 both open this screen without extras.
			Intent presentIntent = new Intent(context, SginMain.class);
			presentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(presentIntent);
			break;
		case 40:// 兑换商品
			Intent presentIntent01 = new Intent(context, SginInfoActivity.class);
			presentIntent01.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			presentIntent01.putExtra("url", (String) jumpParams.get("url"));
			presentIntent01.putExtra("title", (String) jumpParams.get("title"));
			// The item id comes from "presentID", not "attr".
			presentIntent01.putExtra("id", (String) jumpParams.get("presentID"));
			context.startActivity(presentIntent01);
			break;
		case 41:// 我的兑换商品
			Intent presentIntent02 = new Intent(context, SginMYSginActivity.class);
			presentIntent02.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(presentIntent02);
			break;
		case 50:// 商家列表
			Intent shopIntent = new Intent(context, NearMainActivity.class);
			shopIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(shopIntent);
			break;
		case 51:// 商家详情
			Intent shopIntent01 = new Intent(context, NearShopInfo.class);
			shopIntent01.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			shopIntent01.putExtra("url", (String) jumpParams.get("url"));
			context.startActivity(shopIntent01);
			break;
		// Codes 52 to 55 are known but start nothing; because they have cases, they don't fall to
		// the home screen as unknown names do.
		case 52:// 商家地址
			break;
		case 53:// 商家纠错
			break;
		case 54:// 查看点评
			break;
		case 55:// 用户评论
			break;
		case 60:// 优惠共享
			Intent intent8 = new Intent(context, ScMain.class);
			intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent8);
			break;
		case 61:// 优惠商家
			Intent intent9 = new Intent(context, ScInfo.class);
			intent9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The merchant screen gets id, name and logo from "attr", "title" and "img".
			intent9.putExtra("scID", (String) jumpParams.get("attr"));
			intent9.putExtra("scName", (String) jumpParams.get("title"));
			intent9.putExtra("scLogo", (String) jumpParams.get("img"));
			context.startActivity(intent9);
			break;
		case 62:// 优惠详情
			Intent preIntent = new Intent();
			preIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			preIntent.setClass(context, NewsCount.class);
			// Reuses the article screen but reads the id from "id" instead of "attr" and forces
			// the "types" extra to "min_img".
			preIntent.putExtra("id", (String) jumpParams.get("id"));
			preIntent.putExtra("newsUrl", (String) jumpParams.get("url"));
			preIntent.putExtra("types", "min_img");
			context.startActivity(preIntent);
			break;
		case 70:// 礼包
			Intent giftIntent = new Intent(context, SginMain.class);
			giftIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(giftIntent);
			break;

		/* 网页分支 */
		case 1000:// 手机端调往系统浏览器
			// Records the "webclick" analytics event, then hands the URL to whatever app handles
			// ACTION_VIEW for it instead of an in-app page.
			MobclickAgent.onEvent(context, "webclick");
			Intent uriIntent = new Intent();
			uriIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			uriIntent.setAction(Intent.ACTION_VIEW);
			uriIntent.setData(Uri.parse((String) jumpParams.get("url")));
			context.startActivity(uriIntent);
			break;
		case 1001:// 论坛
			Intent bbsIntent = new Intent(context, Bbs.class);
			bbsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bbsIntent.putExtra("url", (String) jumpParams.get("url"));
			// The "types" extra is copied from the map's "web_bbs" entry, not from "types".
			bbsIntent.putExtra("types", (String) jumpParams.get("web_bbs"));
			context.startActivity(bbsIntent);
			break;
		case 1002:// url呼叫
			// Records "urlclick" and, having no break, falls through into the 2001/2002 block, so
			// the URL opens in the in-app H5 page; a break here would leave this code starting
			// nothing.
			MobclickAgent.onEvent(context, "urlclick");
			// 继续调往H5页面

		/* 应用分支 */
		case 2001:// 政务服务列表
		case 2002:// 政务服务详情
			Intent h5Intent = new Intent(context, H5.class);
			h5Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			h5Intent.putExtra("url", (String) jumpParams.get("url"));
			h5Intent.putExtra("title", (String) jumpParams.get("title"));
			context.startActivity(h5Intent);
			break;

			/* 公安政务 */
		case 3100:// 调往公安局政务大厅
			Intent tobrowserIntent = new Intent(context, SDygaGuide.class);
			tobrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The guide screen receives "attr" and "title" unchanged.
			tobrowserIntent.putExtra("attr", (String) jumpParams.get("attr"));
			tobrowserIntent.putExtra("title", (String) jumpParams.get("title"));
			context.startActivity(tobrowserIntent);
			break;
		// Catches every code without a case, including -1 for unknown names and 100000 for
		// "dytmainactivity", and opens the main screen on its index tab.
		default:// 首页
			intent = new Intent();
			intent.setClass(context, DytMain.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("checkRadio", R.id.dytindex);
			context.startActivity(intent);
			break;
		}
	}

	/**
	 * Read only by codes 31 to 33 during jump(), so it must be set before that call.
	 */
	public void setSayAreaEnabled(boolean sayAreaEnabled) {
		this.sayAreaEnabled = sayAreaEnabled;
	}

}
