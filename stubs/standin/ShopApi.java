// Part of the stand-in backend (see PortalServer): the endpoints of events and sign-ups, orders, nearby shops, discounts.
// Also "my events", which the sign-up job reads back.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.Api.envelope;
import static standin.Api.jump;
import static standin.Api.maxpage;
import static standin.Api.page;
import static standin.Api.records;
import static standin.Api.session;
import static standin.Api.slice;
import static standin.Api.str;

public class ShopApi {

    private static final String SHOP_PAGE = "http://api.cityportal.example/shop/";
    private static final String SIGNUP_PAGE = "http://api.portal.example/activity/signup.php?id=";

    static void register(PortalServer server) {
        Store s = server.store;
        // events and my events
        server.route("/activity/index.php", r -> activities(s, r, "1", "review_count"));
        server.route("/activity/history.php", r -> activities(s, r, "2", "love_count"));
        server.route("/user/my.php?op=activity", r -> myActivities(s, r));
        for (JsonObject a : records(s.table("activities"), o -> true))
            server.route(path(str(a, "url")), r -> activityPage(s, r, a));
        server.route("/activity/signup.php", r -> signupPage(s, r));
        server.route("/activity/enrol.php", r -> enrol(s, r));
        // pay
        server.route("/pay/order.php?op=submit", r -> submitOrder(s, r));
        server.route("/pay/order.php?op=wx", r -> createOrder(s, r, "wx"));
        server.route("/pay/order.php?op=ali", r -> createOrder(s, r, "ali"));
        server.route("/pay/order.php?op=verify", r -> verifyOrder(s, r));
        // shops
        server.route("/shop/index.php", r -> Answer.ok("", shopList(s, r, slice(nearest(s, r, o -> true), 1, 5))));
        server.route("/shop/list.php", r -> shops(s, r));
        server.route("/shop/categ.php", r -> Answer.ok("", categories(s)));
        for (JsonObject shop : records(s.table("shops"), o -> true))
            server.route(path(str(shop, "url")), r -> shopPage(s, r, shop));
        server.route("/user/shop.php?op=fav", r -> shopFav(s, r));
        server.route("/user/shop.php?op=claim", r -> claim(s, r));
        server.route("/user/shop.php?op=error", r -> report(s, r));
        server.route("/user/shop.php?op=addshop", r -> addShop(server, r));
        // discounts and the offers' pages
        server.route("/discount/index.php", r -> discountIndex(s, r));
        server.route("/discount/list.php", r -> discountShop(s, r));
        for (JsonObject offer : records(s.table("offers"), o -> true))
            server.route(path(str(offer, "url")), r -> Answer.html(str(offer, "title"), "<p>" + str(offer, "name")
                    + "</p><p>有效期：" + str(offer, "start_time") + " 至 " + str(offer, "end_time") + "</p>"));
    }

    // ---- events

    /** Events of one state (1 current, 2 ended), 10 a page, latest start first; the banner on page 1. */
    static Answer activities(Store s, Request r, String state, String countKey) {
        int page = page(r);
        List<JsonObject> all = records(s.table("activities"), o -> state.equals(str(o, "state")));
        all.sort(Comparator.comparing((JsonObject o) -> str(o, "start_time")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject a : slice(all, page, 10))
            list.add(activityItem(s, a, countKey));
        JsonObject body = new JsonObject();
        body.add("lbs", page == 1 ? Api.banners(s, "activity") : new JsonArray());
        body.add("list", list);
        return Answer.json(envelope(maxpage(all.size(), page, 10), body));
    }

    static JsonObject activityItem(Store s, JsonObject a, String countKey) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"id", "title", "address", "start_time", "img", "state", "tag", "hits", "url", "types"})
            o.addProperty(key, str(a, key));
        o.addProperty("enrol_count", String.valueOf(enrols(s, str(a, "id"), null).size()));
        // both counts: the old lists read review_count or love_count (my events)
        o.addProperty("love_count", str(a, "love_count").isEmpty() ? "0" : str(a, "love_count"));
        o.addProperty("review_count", String.valueOf(reviews(s, str(a, "id"))));
        return o;
    }

    static int reviews(Store s, String activityId) {
        return records(s.table("comments"), c -> "activity".equals(str(c, "types")) && activityId.equals(str(c, "news_id"))).size();
    }

    /** The events the logged-in user signed up for, latest sign-up first, 10 a page. */
    static Answer myActivities(Store s, Request r) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        int page = page(r);
        List<JsonObject> mine = enrols(s, null, str(user, "uid"));
        mine.sort(Comparator.comparing((JsonObject o) -> str(o, "times")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject e : slice(mine, page, 10)) {
            JsonObject a = s.find("activities", "id", str(e, "activity_id"));
            if (a != null)
                list.add(activityItem(s, a, "review_count"));
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return Answer.json(envelope(maxpage(mine.size(), page, 10), body));
    }

    static List<JsonObject> enrols(Store s, String activityId, String uid) {
        return records(s.table("enrols"), e -> (activityId == null || activityId.equals(str(e, "activity_id")))
                && (uid == null || uid.equals(str(e, "uid"))));
    }

    /** The event page: its details, share data, and the way to sign up (the sign-up page) for the uid it carries. */
    static Answer activityPage(Store s, Request r, JsonObject a) {
        String id = str(a, "id");
        JsonObject user = s.find("users", "uid", r.query("uid") == null ? "" : r.query("uid"));
        StringBuilder body = new StringBuilder();
        body.append("<p>时间：").append(str(a, "start_time")).append("</p><p>地点：").append(str(a, "address"))
                .append("</p><p>已报名 ").append(enrols(s, id, null).size()).append(" 人</p>");
        body.append(link("share", "current", "share", ServiceApi.share(id, str(a, "title"), str(a, "url"), str(a, "img")), "分享"));
        body.append(link("review", "current", "review", review("activity", id, str(a, "title"), str(a, "img"), reviews(s, id)), ""));
        if (!"1".equals(str(a, "state")))
            body.append("<p>活动已结束</p>");
        else if (user != null && !enrols(s, id, str(user, "uid")).isEmpty())
            body.append("<p>您已报名</p>");
        else {
            JsonObject params = new JsonObject();
            params.addProperty("url", SIGNUP_PAGE + id);
            body.append(link("signup", "activity_signup", "inits", params, "我要报名"));
        }
        return htmlPage(str(a, "title"), body.toString());
    }

    /** The sign-up form for the uid the page carries; none without a user, the event over or signed up. */
    static Answer signupPage(Store s, Request r) {
        JsonObject a = s.find("activities", "id", String.valueOf(r.query("id")));
        if (a == null)
            return Answer.html("活动报名", "<p>活动不存在</p>");
        JsonObject user = s.find("users", "uid", r.query("uid") == null ? "" : r.query("uid"));
        String title = "报名：" + str(a, "title");
        if (user == null)
            return htmlPage(title, "<p>请先登录后报名</p>");
        if (!"1".equals(str(a, "state")))
            return htmlPage(title, "<p>活动已结束</p>");
        if (!enrols(s, str(a, "id"), str(user, "uid")).isEmpty())
            return htmlPage(title, "<p>您已报名</p>");
        JsonObject ask = new JsonObject();
        return htmlPage(title, "<form id=\"enrol\" method=\"post\" action=\"/activity/enrol.php?id=" + str(a, "id") + "&amp;uid="
                + str(user, "uid") + "\"><p>姓名 <input name=\"name\" value=\"" + str(user, "nick") + "\"></p><p>手机 <input name=\"mobile\" value=\""
                + str(user, "mobile") + "\"></p><button>提交报名</button></form>"
                + link("user", "activity_signup", "uexuserinfo", ask, "") + "<script>"
                + "function fill_user(u){var f=document.getElementById('enrol');f.elements['name'].value=u.nick;f.elements['mobile'].value=u.mobile;}"
                + "document.getElementById('enrol').onsubmit=function(){var f=this;"
                + "fetch(f.action,{method:'POST',body:new URLSearchParams(new FormData(f))}).then(function(x){return x.json();})"
                + ".then(function(j){alert(j.msg);if(j.status==1){dyt('newsapp://app.example/?jumptype=activity_signup&op=destory');}});return false;};"
                + "</script>");
    }

    /** Signs the user (uid, as the sign-up page sends it) up for the event, once. */
    static Answer enrol(Store s, Request r) {
        JsonObject user = s.find("users", "uid", r.param("uid") == null ? "" : r.param("uid"));
        if (user == null)
            return Answer.fail("请先登录");
        JsonObject a = s.find("activities", "id", String.valueOf(r.param("id")));
        if (a == null || !"1".equals(str(a, "state")))
            return Answer.fail("活动已结束");
        if (!enrols(s, str(a, "id"), str(user, "uid")).isEmpty())
            return Answer.fail("您已报名该活动，请勿重复报名");
        if (r.param("name") == null || r.param("name").trim().isEmpty() || r.param("mobile") == null || r.param("mobile").trim().isEmpty())
            return Answer.fail("请填写姓名和手机");
        JsonObject e = new JsonObject();
        e.addProperty("uid", str(user, "uid"));
        e.addProperty("activity_id", str(a, "id"));
        e.addProperty("name", r.param("name").trim());
        e.addProperty("mobile", r.param("mobile").trim());
        e.addProperty("times", now());
        s.table("enrols").add(e);
        return Answer.ok("报名成功", new JsonObject());
    }

    // ---- pay

    /** An order for a gift (mid) that costs cash: its price comes from the store. */
    static Answer submitOrder(Store s, Request r) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        String mid = String.valueOf(r.param("mid"));
        JsonObject item = s.find("gifts", "id", mid);
        String price = item == null ? "" : str(item, "ext");
        if (price.isEmpty())
            return Answer.fail("商品不存在");
        int amount;
        try {
            amount = Math.max(1, Integer.parseInt(String.valueOf(r.param("mamount"))));
        } catch (NumberFormatException e) {
            amount = 1;
        }
        JsonObject order = new JsonObject();
        order.addProperty("ptmpid", "P" + (s.table("orders").size() + 1) + System.currentTimeMillis() % 100000);
        order.addProperty("uid", str(user, "uid"));
        order.addProperty("mid", mid);
        order.addProperty("title", str(item, "title"));
        order.addProperty("totalprice", String.format("%.2f", Double.parseDouble(price) * amount));
        order.addProperty("mcoin", r.param("mcoin") == null ? "0" : r.param("mcoin"));
        order.addProperty("orderid", "");
        order.addProperty("paytype", "");
        order.addProperty("state", "0");
        s.table("orders").add(order);
        JsonObject paybody = new JsonObject();
        paybody.addProperty("title", str(order, "title"));
        paybody.addProperty("totalprice", str(order, "totalprice"));
        JsonObject body = new JsonObject();
        body.addProperty("ptmpid", str(order, "ptmpid"));
        body.add("paybody", paybody);
        body.add("adlist", Api.banners(s, "pay"));
        return Answer.ok("", body);
    }

    /** The WeChat or Alipay order of the user's ptmpid: an order id and what the pay SDK is handed. */
    static Answer createOrder(Store s, Request r, String type) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        JsonObject order = s.find("orders", "ptmpid", String.valueOf(r.param("ptmpid")));
        if (order == null || !str(order, "uid").equals(str(user, "uid")))
            return Answer.fail("订单不存在");
        if ("1".equals(str(order, "state")))
            return Answer.fail("订单已支付");
        String orderId = "DYT" + str(order, "ptmpid") + type.toUpperCase();
        order.addProperty("orderid", orderId);
        order.addProperty("paytype", type);
        JsonObject body = new JsonObject();
        body.addProperty("orderid", orderId);
        body.addProperty("orderInfo", "out_trade_no=\"" + orderId + "\"&subject=\"" + str(order, "title")
                + "\"&total_fee=\"" + str(order, "totalprice") + "\"");
        return Answer.ok("", body);
    }

    /** Paid only when a payment service confirmed the order; none can here, so it stays unpaid. */
    static Answer verifyOrder(Store s, Request r) {
        JsonObject order = s.find("orders", "orderid", String.valueOf(r.param("orderid")));
        if (order == null)
            return Answer.fail("订单不存在");
        if (!"1".equals(str(order, "state")))
            return Answer.fail("订单未支付");
        JsonObject body = new JsonObject();
        body.addProperty("resultUrl", "http://api-main.example/pay/result.html?orderid=" + str(order, "orderid"));
        return Answer.ok("支付成功", body);
    }

    // ---- shops

    /** The shops that match, nearest to the request's lat/lng first (those without a place last). */
    static List<JsonObject> nearest(Store s, Request r, java.util.function.Predicate<JsonObject> which) {
        List<JsonObject> all = records(s.table("shops"), which);
        all.sort(Comparator.comparingDouble((JsonObject o) -> distance(r, o)));
        return all;
    }

    /** Kilometres from the request's lat/lng to the shop; infinite when either is unknown. */
    static double distance(Request r, JsonObject shop) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(r.query("lat"))), lng1 = Math.toRadians(Double.parseDouble(r.query("lng")));
            double lat2 = Math.toRadians(shop.get("lat").getAsDouble()), lng2 = Math.toRadians(shop.get("lng").getAsDouble());
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return Double.POSITIVE_INFINITY;
        }
    }

    static JsonObject shopList(Store s, Request r, List<JsonObject> shops) {
        JsonArray list = new JsonArray();
        for (JsonObject shop : shops) {
            JsonObject o = new JsonObject();
            for (String key : new String[] {"id", "logo", "name", "operate", "review", "tels", "state", "discount", "url"})
                o.addProperty(key, str(shop, key));
            double km = distance(r, shop);
            o.addProperty("distance", Double.isInfinite(km) ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return body;
    }

    /** The shops of a category (categ_id) or with a keyword (key), nearest first, 20 a page. */
    static Answer shops(Store s, Request r) {
        String categ = r.query("categ_id");
        String key = r.query("key") == null ? null : r.query("key").trim();
        if (key != null && key.isEmpty())
            return Answer.fail("请输入关键词");
        List<JsonObject> all = nearest(s, r, o -> (categ == null || categ.isEmpty()
                || ("," + str(o, "categ_ids") + ",").contains("," + categ + ","))
                && (key == null || (str(o, "name") + " " + str(o, "operate") + " " + str(o, "address")).contains(key)));
        int page = page(r);
        return Answer.json(envelope(maxpage(all.size(), page, 20), shopList(s, r, slice(all, page, 20))));
    }

    static JsonObject categories(Store s) {
        JsonArray list = new JsonArray();
        for (JsonObject top : records(s.table("shop_categs"), o -> "0".equals(str(o, "parent")))) {
            JsonArray subs = new JsonArray();
            for (JsonObject sub : records(s.table("shop_categs"), o -> str(top, "id").equals(str(o, "parent")))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(sub, "id"));
                o.addProperty("title", str(sub, "title"));
                subs.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", str(top, "id"));
            o.addProperty("title", str(top, "title"));
            o.add("list", subs);
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return body;
    }

    /** The shop page: details, offers, share, the user's favourite state, report and claim. */
    static Answer shopPage(Store s, Request r, JsonObject shop) {
        String id = str(shop, "id");
        String uid = r.query("uid") == null ? "" : r.query("uid");
        StringBuilder body = new StringBuilder();
        body.append("<p>").append(str(shop, "operate")).append("</p><p>地址：").append(str(shop, "address"))
                .append("</p><p>电话：").append(str(shop, "tels")).append("</p><p>")
                .append("1".equals(str(shop, "state")) ? "已认证" : "未认证").append("</p>");
        for (JsonObject offer : records(s.table("offers"), o -> id.equals(str(o, "shop_id")))) {
            JsonObject params = new JsonObject();
            params.addProperty("title", str(offer, "title"));
            params.addProperty("url", str(offer, "url"));
            body.append(link("offer", "discount_detail", "inits", params, str(offer, "title")));
        }
        JsonObject fav = new JsonObject();
        fav.addProperty("fav_state", favorite(s, uid, id) == null ? 0 : 1);
        body.append(link("fav", "current", "fav_add", fav, ""));
        body.append(link("share", "current", "share", ServiceApi.share(id, str(shop, "name"), str(shop, "url"), str(shop, "logo")), "分享"));
        body.append(link("review", "current", "review", review("shop", id, str(shop, "name"), str(shop, "logo"),
                records(s.table("comments"), c -> "shop".equals(str(c, "types")) && id.equals(str(c, "news_id"))).size()), ""));
        JsonObject error = new JsonObject();
        error.addProperty("id", id);
        body.append(link("error", "shop_error", "inits", error, "信息纠错"));
        JsonObject claim = new JsonObject();
        claim.addProperty("attr", id);
        body.append(link("claim", "shop_claim", "inits", claim, "商户认领"));
        return htmlPage(str(shop, "name"), body.toString());
    }

    static JsonObject favorite(Store s, String uid, String id) {
        for (JsonObject f : records(s.table("favorites"), o -> uid.equals(str(o, "uid")) && "shop".equals(str(o, "types")) && id.equals(str(o, "id"))))
            return f;
        return null;
    }

    /** Adds (types 1) or removes (types 0) the logged-in user's favourite shop (id). */
    static Answer shopFav(Store s, Request r) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        JsonObject shop = s.find("shops", "id", String.valueOf(r.param("id")));
        if (shop == null)
            return Answer.fail("商户不存在");
        JsonObject fav = favorite(s, str(user, "uid"), str(shop, "id"));
        if ("1".equals(r.query("types"))) {
            if (fav == null) {
                fav = new JsonObject();
                fav.addProperty("uid", str(user, "uid"));
                fav.addProperty("types", "shop");
                fav.addProperty("id", str(shop, "id"));
                fav.addProperty("title", str(shop, "name"));
                fav.addProperty("url", str(shop, "url"));
                fav.addProperty("times", now());
                s.table("favorites").add(fav);
            }
            return Answer.ok("收藏成功", new JsonObject());
        }
        if (fav != null)
            s.table("favorites").remove(fav);
        return Answer.ok("取消收藏成功", new JsonObject());
    }

    /** A claim of a shop by the logged-in user (full_name, tel), kept for review. */
    static Answer claim(Store s, Request r) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        JsonObject shop = s.find("shops", "id", String.valueOf(r.param("id")));
        if (shop == null)
            return Answer.fail("商户不存在");
        JsonObject c = new JsonObject();
        c.addProperty("uid", str(user, "uid"));
        c.addProperty("shop_id", str(shop, "id"));
        c.addProperty("full_name", String.valueOf(r.param("full_name")));
        c.addProperty("tel", String.valueOf(r.param("tel")));
        c.addProperty("state", "0");
        c.addProperty("times", now());
        s.table("shop_claims").add(c);
        return Answer.ok("认领提交成功，请等待审核", new JsonObject());
    }

    /** A report of an error in a shop's details (content, at least 5 characters), kept for review. */
    static Answer report(Store s, Request r) {
        JsonObject shop = s.find("shops", "id", String.valueOf(r.param("id")));
        if (shop == null)
            return Answer.fail("商户不存在");
        String content = r.param("content") == null ? "" : r.param("content").trim();
        if (content.matches("(?s).*%[0-9A-Fa-f]{2}.*"))
            content = java.net.URLDecoder.decode(content, StandardCharsets.UTF_8); // the old screen encodes it once more
        if (content.length() < 5)
            return Answer.fail("纠错内容不能少于5个字");
        JsonObject user = session(s, r);
        JsonObject e = new JsonObject();
        e.addProperty("uid", user == null ? "0" : str(user, "uid"));
        e.addProperty("shop_id", str(shop, "id"));
        e.addProperty("content", content);
        e.addProperty("times", now());
        s.table("shop_errors").add(e);
        return Answer.ok("纠错信息提交成功", new JsonObject());
    }

    /** A new shop from the logged-in user with its photo (filedata); it shows in the lists at once, unverified. */
    static Answer addShop(PortalServer server, Request r) {
        Store s = server.store;
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        Multipart form = Multipart.read(r);
        Map<String, String> fields = form.fields;
        Map<String, byte[]> files = form.named;
        for (String key : new String[] {"name", "categ_ids", "area_title", "operate", "tels"})
            if (fields.getOrDefault(key, "").trim().isEmpty())
                return Answer.fail("请填写完整的商户信息");
        if (!files.containsKey("filedata"))
            return Answer.fail("请上传店家图片");
        int id = 0;
        for (JsonObject o : records(s.table("shops"), o -> true))
            id = Math.max(id, Integer.parseInt(str(o, "id")));
        String sid = String.valueOf(id + 1);
        String logo = "http://apimedia.portal.example/upload/shop/new_" + sid + ".jpg";
        byte[] photo = files.get("filedata");
        server.route(path(logo), q -> new Answer(200, "image/jpeg", photo));
        JsonObject categ = s.find("shop_categs", "id", fields.get("categ_ids"));
        JsonObject shop = new JsonObject();
        shop.addProperty("id", sid);
        shop.addProperty("name", fields.get("name").trim());
        shop.addProperty("logo", logo);
        shop.addProperty("operate", fields.get("operate").trim());
        shop.addProperty("review", "0");
        shop.addProperty("tels", fields.get("tels").trim());
        shop.addProperty("state", "0");
        shop.addProperty("discount", "0");
        shop.addProperty("url", SHOP_PAGE + sid + ".html?id=" + sid);
        try {
            shop.addProperty("lat", Double.parseDouble(fields.get("lat")));
            shop.addProperty("lng", Double.parseDouble(fields.get("lng")));
        } catch (RuntimeException e) {
            // no place: listed after the shops with one
        }
        shop.addProperty("categ_ids", (categ == null || "0".equals(str(categ, "parent")) ? "" : str(categ, "parent") + ",") + fields.get("categ_ids"));
        shop.addProperty("area_id", fields.getOrDefault("area_id", ""));
        shop.addProperty("address", fields.getOrDefault("address", ""));
        shop.addProperty("hits", "0");
        shop.addProperty("vip", "0");
        shop.addProperty("uid", str(user, "uid"));
        s.table("shops").add(shop);
        server.route(path(str(shop, "url")), q -> shopPage(s, q, shop));
        return Answer.ok("添加成功，等待审核", new JsonObject());
    }

    // ---- discounts

    /** The shops with offers, most visited first, 10 a page; the banner on page 1. */
    static Answer discountIndex(Store s, Request r) {
        int page = page(r);
        List<JsonObject> all = records(s.table("shops"), o -> "1".equals(str(o, "discount")));
        all.sort(Comparator.comparingInt((JsonObject o) -> str(o, "hits").isEmpty() ? 0 : Integer.parseInt(str(o, "hits"))).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject shop : slice(all, page, 10)) {
            JsonObject o = new JsonObject();
            for (String key : new String[] {"id", "name", "logo", "operate", "hits", "vip"})
                o.addProperty(key, str(shop, key).isEmpty() && !key.equals("operate") ? "0" : str(shop, key));
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("lbs", page == 1 ? Api.banners(s, "discount") : new JsonArray());
        body.add("list", list);
        return Answer.json(envelope(maxpage(all.size(), page, 10), body));
    }

    /** One shop's header, its banner and its offers, 10 a page. */
    static Answer discountShop(Store s, Request r) {
        JsonObject shop = s.find("shops", "id", String.valueOf(r.query("id")));
        if (shop == null)
            return Answer.fail("商家不存在");
        int page = page(r);
        List<JsonObject> offers = records(s.table("offers"), o -> str(shop, "id").equals(str(o, "shop_id")));
        JsonArray list = new JsonArray();
        for (JsonObject offer : slice(offers, page, 10)) {
            JsonObject o = new JsonObject();
            for (String key : new String[] {"iid", "name", "title", "thumb", "start_time", "end_time", "url"})
                o.addProperty(key, str(offer, key));
            list.add(o);
        }
        JsonObject head = new JsonObject();
        for (String key : new String[] {"id", "tels", "name", "logo", "url"})
            head.addProperty(key, str(shop, key));
        JsonArray lbs = new JsonArray();
        for (JsonObject b : records(s.table("banners"), o -> "discount_shop".equals(str(o, "place")) && str(shop, "id").equals(str(o, "attr"))))
            lbs.add(jump(b));
        JsonObject body = new JsonObject();
        body.add("shop", head);
        body.add("lbs", lbs); // on every page: the old screen shows each page's banner
        body.add("list", list);
        return Answer.json(envelope(maxpage(offers.size(), page, 10), body));
    }

    // ---- pages

    /** The path of a URL. */
    static String path(String url) {
        return URI.create(url).getPath();
    }

    /** The comment context (review_info) the old detail screens keep: what a comment is on. */
    static JsonObject review(String types, String id, String title, String img, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("types", types);
        o.addProperty("title", title);
        o.addProperty("typename", types.equals("shop") ? "商家" : "活动");
        o.addProperty("img", img);
        o.addProperty("id", id);
        o.addProperty("review", String.valueOf(count));
        return o;
    }

    /** A bridge link the page sends (on a tap, or when the app asks for share_info/fav_info/the user). */
    static String link(String name, String jumptype, String op, JsonObject params, String text) {
        String link = "newsapp://app.example/?jumptype=" + jumptype + "&op=" + op + "&params="
                + URLEncoder.encode(params.toString(), StandardCharsets.UTF_8) + (op.equals("uexuserinfo") ? "&cb=fill_user" : "");
        return "<a id=\"" + name + "\" href=\"#\" onclick=\"return go(this)\" data-bridge=\"" + link.replace("&", "&amp;") + "\">" + text + "</a> ";
    }

    /** A page with the bridge: share_info and fav_info send the page's share and favourite links; the app's answers (dytcb) call the page function they name. */
    static Answer htmlPage(String title, String body) {
        return Answer.html(title, body + "<script>"
                + "function bridge(f){var b=window.WebViewJavascriptBridge;if(b){f(b);}else{document.addEventListener('WebViewJavascriptBridgeReady',function(e){f(e.bridge);});}}"
                + "function dyt(l){bridge(function(b){b.send(l);});}"
                + "bridge(function(b){b.registerHandler('dytcb',function(d){var m=typeof d=='string'?JSON.parse(d):d;if(window[m.cb]){window[m.cb](m.params);}});});"
                + "function go(a){dyt(a.getAttribute('data-bridge'));return false;}"
                + "function sendOf(n){var a=document.getElementById(n);if(a){go(a);}}"
                + "var share=1,fav=1,common=1;function share_info(){sendOf('share');}function fav_info(){sendOf('fav');}function review_info(){sendOf('review');}"
                + "if(document.getElementById('user')){sendOf('user');}"
                + "</script>");
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
