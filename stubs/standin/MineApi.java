// Part of the stand-in backend (see PortalServer): the endpoints of the user's lists, daily sign-in, gifts and exchanges, the merchant's screens.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Random;

import static standin.Api.envelope;
import static standin.Api.maxpage;
import static standin.Api.newest;
import static standin.Api.page;
import static standin.Api.records;
import static standin.Api.session;
import static standin.Api.slice;
import static standin.Api.str;

public class MineApi {

    private static final String RELOGIN = "请重新登录";
    private static final String PAGES = "http://api.portal.example";
    private static final Random SERIALS = new Random();

    static void register(PortalServer server) {
        Store s = server.store;
        // the user's lists and shops
        server.route("/user/my.php?op=collect", r -> mine(s, r, MineApi::collect));
        server.route("/user/my.php?op=mes", r -> mine(s, r, MineApi::messages));
        server.route("/user/my.php?op=activity", r -> mine(s, r, MineApi::activities));
        server.route("/user/my.php?op=point", r -> mine(s, r, MineApi::tasks));
        server.route("/user/my.php?op=score", r -> mine(s, r, MineApi::score));
        server.route("/user/shop.php?op=myshop", r -> mine(s, r, MineApi::myShops));
        // sign-in, gifts and exchanges
        server.route("/user/present.php", r -> present(s, r));
        server.route("/user/point.php?op=sign", r -> mine(s, r, MineApi::sign));
        server.route("/user/history.php", r -> history(s, r));
        server.route("/user/point.php?op=exchange", r -> mine(s, r, MineApi::exchange));
        server.route("/user/present_exchange.php", r -> mine(s, r, MineApi::exchanges));
        server.route("/user/gift.php", r -> giftPage(s, r));
        server.route("/user/exchange.php", r -> exchangePage(s, r));
        // the merchant
        server.route("/user/verify.php?op=gift_exchange", r -> mine(s, r, MineApi::verify));
        server.route("/user/shop.php?op=sign_list", r -> mine(s, r, MineApi::signList));
        server.route("/user/shop.php?op=sign_detail", r -> mine(s, r, MineApi::signDetail));
        server.route("/user/shop.php?op=sign_state", r -> mine(s, r, MineApi::signState));
    }

    interface UserRoute {
        Answer answer(Store s, Request r, JsonObject user);
    }

    /** Answers for the logged-in user; anyone else is asked to log in again. */
    static Answer mine(Store s, Request r, UserRoute route) {
        JsonObject user = session(s, r);
        return user == null ? Answer.fail(RELOGIN) : route.answer(s, r, user);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static boolean owns(JsonObject user, JsonObject o) {
        return str(user, "uid").equals(str(o, "uid"));
    }

    /** A page of rows with maxpage as the app pages. */
    static Answer paged(int total, int page, int size, JsonObject body) {
        return Answer.json(envelope(maxpage(total, page, size), body));
    }

    // ---- the user's lists

    /** The jump type of a favourite's kind: news, shop, activity, photo, report or camera. */
    static String jumpType(String types) {
        switch (types) {
            case "news": return "newsdetail";
            case "shop": return "shop_detail";
            case "activity": return "activity_detail";
            case "micro": return "micro_detail";
            case "broke": return "brokedetail";
            case "video": return "service_dygavideo";
            default: return types;
        }
    }

    /** The user's favourites, 10 a page, newest first. */
    static Answer collect(Store s, Request r, JsonObject user) {
        List<JsonObject> all = newest(s.table("favorites"), o -> owns(user, o));
        int page = page(r);
        JsonArray list = new JsonArray();
        for (JsonObject f : slice(all, page, 10)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(f, "id"));
            o.addProperty("name", str(f, "title"));
            o.addProperty("times", str(f, "times"));
            o.addProperty("types", jumpType(str(f, "types")));
            JsonObject news = "news".equals(str(f, "types")) ? s.find("news", "id", str(f, "id")) : null;
            o.addProperty("url", str(f, "url").isEmpty() && news != null ? str(news, "url") : str(f, "url"));
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return paged(all.size(), page, 10, body);
    }

    /** The user's messages, 20 a page, newest first. */
    static Answer messages(Store s, Request r, JsonObject user) {
        List<JsonObject> all = newest(s.table("messages"), o -> owns(user, o));
        int page = page(r);
        JsonArray list = new JsonArray();
        for (JsonObject m : slice(all, page, 20)) {
            JsonObject o = new JsonObject();
            for (String key : new String[] {"id", "content", "times", "url", "types", "attr"})
                o.addProperty(key, str(m, key));
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return paged(all.size(), page, 20, body);
    }

    /** The activities the user signed up for, 10 a page, latest sign-up first. */
    static Answer activities(Store s, Request r, JsonObject user) {
        List<JsonObject> enrols = newest(s.table("enrols"), o -> owns(user, o));
        int page = page(r);
        JsonArray list = new JsonArray();
        for (JsonObject e : slice(enrols, page, 10)) {
            String id = str(e, "activity_id");
            JsonObject a = s.find("activities", "id", id);
            if (a == null)
                continue;
            JsonObject o = new JsonObject();
            for (String key : new String[] {"id", "title", "address", "start_time", "img", "state", "tag", "hits", "url", "types"})
                o.addProperty(key, str(a, key));
            o.addProperty("enrol_count", String.valueOf(records(s.table("enrols"), x -> id.equals(str(x, "activity_id"))).size()));
            o.addProperty("review_count", String.valueOf(records(s.table("comments"),
                    c -> "activity".equals(str(c, "types")) && id.equals(str(c, "news_id"))).size()));
            o.addProperty("love_count", str(a, "love"));
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return paged(enrols.size(), page, 10, body);
    }

    /** The points tasks and how far the user is with each today, with the user's points. */
    static Answer tasks(Store s, Request r, JsonObject user) {
        String today = LocalDate.now().toString();
        JsonArray list = new JsonArray();
        for (JsonObject t : records(s.table("point_tasks"), o -> true)) {
            int done = "sign".equals(str(t, "table")) ? (today.equals(str(user, "sign_date")) ? 1 : 0)
                    : records(s.table(str(t, "table")), o -> owns(user, o) && str(o, "times").startsWith(today)).size();
            int max = Integer.parseInt(str(t, "max"));
            JsonObject o = new JsonObject();
            o.addProperty("types", str(t, "title"));
            o.addProperty("progress", Math.min(done, max) + "/" + max);
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("point", str(user, "point"));
        body.add("list", list);
        return paged(list.size(), 1, list.size(), body);
    }

    /** The user's points and their history, 10 a page, newest first. */
    static Answer score(Store s, Request r, JsonObject user) {
        List<JsonObject> all = newest(s.table("point_log"), o -> owns(user, o));
        int page = page(r);
        JsonArray list = new JsonArray();
        for (JsonObject p : slice(all, page, 10)) {
            JsonObject o = new JsonObject();
            for (String key : new String[] {"id", "title", "point", "times"})
                o.addProperty(key, str(p, key));
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", str(user, "point"));
        body.add("list", list);
        return paged(all.size(), page, 10, body);
    }

    /** The shop ids the user manages. */
    static List<JsonObject> managed(Store s, JsonObject user) {
        return records(s.table("shop_managers"), o -> owns(user, o));
    }

    static boolean manages(Store s, JsonObject user, String shopId) {
        return user.get("manage").getAsInt() > 0
                && !records(s.table("shop_managers"), o -> owns(user, o) && str(o, "shop_id").equals(shopId)).isEmpty();
    }

    /** The shops the merchant manages, 10 a page. */
    static Answer myShops(Store s, Request r, JsonObject user) {
        if (user.get("manage").getAsInt() <= 0)
            return Answer.fail("您还不是商家");
        List<JsonObject> all = managed(s, user);
        int page = page(r);
        JsonArray list = new JsonArray();
        for (JsonObject m : slice(all, page, 10)) {
            JsonObject shop = s.find("shops", "id", str(m, "shop_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(str(m, "shop_id")));
            o.addProperty("name", shop == null ? "" : str(shop, "name"));
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return paged(all.size(), page, 10, body);
    }

    // ---- sign-in and gifts

    static int points(JsonObject user) {
        return Integer.parseInt(str(user, "point").isEmpty() ? "0" : str(user, "point"));
    }

    static void addPoints(Store s, JsonObject user, int point, String title) {
        user.addProperty("point", String.valueOf(points(user) + point));
        JsonObject log = new JsonObject();
        log.addProperty("id", String.valueOf(s.table("point_log").size() + 1));
        log.addProperty("uid", str(user, "uid"));
        log.addProperty("point", (point > 0 ? "+" : "") + point);
        log.addProperty("title", title);
        log.addProperty("times", now());
        s.table("point_log").add(log);
    }

    /** Whether a gift can still be had: running and in stock. */
    static boolean open(JsonObject gift) {
        return "0".equals(str(gift, "state")) && Integer.parseInt(str(gift, "stock")) > 0;
    }

    /** A gift item G (with its state) as the lists read it. */
    static JsonObject gift(JsonObject g) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"id", "img", "title", "url", "point", "stock", "price", "ext"})
            o.addProperty(key, str(g, key));
        o.addProperty("width", g.get("width").getAsInt());
        o.addProperty("height", g.get("height").getAsInt());
        o.addProperty("state", str(g, "state"));
        return o;
    }

    /** The user's points (0 logged out), today's sign state, the running gifts and the banner. */
    static Answer present(Store s, Request r) {
        JsonObject user = session(s, r);
        JsonObject config = s.data.getAsJsonObject("present");
        JsonArray list = new JsonArray();
        for (JsonObject g : records(s.table("gifts"), o -> "0".equals(str(o, "state"))))
            list.add(gift(g));
        JsonObject body = new JsonObject();
        body.addProperty("point", user == null ? "0" : str(user, "point"));
        body.addProperty("pointurl", str(config, "pointurl"));
        body.addProperty("sign", user != null && LocalDate.now().toString().equals(str(user, "sign_date")) ? 1 : 0);
        body.addProperty("islogin", user == null ? "0" : "1");
        body.add("list", list);
        body.add("banner", Api.banners(s, "present"));
        return paged(list.size(), 1, list.size(), body);
    }

    /** Today's sign-in adds its points once a day. */
    static Answer sign(Store s, Request r, JsonObject user) {
        String today = LocalDate.now().toString();
        if (today.equals(str(user, "sign_date")))
            return Answer.fail("今天已经签到过了，明天再来吧");
        int point = s.data.getAsJsonObject("present").get("sign_point").getAsInt();
        user.addProperty("sign_date", today);
        addPoints(s, user, point, "每日签到");
        String msg = "签到成功，获得" + point + "积分";
        JsonObject body = new JsonObject();
        body.addProperty("point", str(user, "point"));
        body.addProperty("num", point);
        body.addProperty("msg", msg);
        return Answer.ok(msg, body);
    }

    /** The gifts of the past, 20 a page. */
    static Answer history(Store s, Request r) {
        List<JsonObject> all = records(s.table("gifts"), o -> "1".equals(str(o, "state")));
        int page = page(r);
        JsonArray list = new JsonArray();
        for (JsonObject g : slice(all, page, 20))
            list.add(gift(g));
        JsonObject body = new JsonObject();
        body.add("list", list);
        return paged(all.size(), page, 20, body);
    }

    static JsonObject exchangeOf(Store s, JsonObject user, String giftId) {
        for (JsonObject e : records(s.table("exchanges"), o -> owns(user, o) && str(o, "giftId").equals(giftId)))
            return e;
        return null;
    }

    /** Exchanges the user's points for a gift: its points off, its stock down, a serial to show the merchant. */
    static Answer exchange(Store s, Request r, JsonObject user) {
        JsonObject gift = s.find("gifts", "id", r.param("id"));
        if (gift == null || !"0".equals(str(gift, "state")))
            return Answer.fail("该礼品兑换已结束");
        if (Integer.parseInt(str(gift, "stock")) <= 0)
            return Answer.fail("礼品已兑完");
        if (exchangeOf(s, user, str(gift, "id")) != null)
            return Answer.fail("您已兑换过该礼品");
        int point = Integer.parseInt(str(gift, "point"));
        if (points(user) < point)
            return Answer.fail("您的积分不足，兑换需要" + point + "积分，您现有" + points(user) + "积分");
        gift.addProperty("stock", String.valueOf(Integer.parseInt(str(gift, "stock")) - 1));
        addPoints(s, user, -point, "兑换" + str(gift, "title"));
        String sn;
        do
            sn = String.valueOf(10000000 + SERIALS.nextInt(90000000));
        while (s.find("exchanges", "sn", sn) != null);
        JsonObject e = new JsonObject();
        e.addProperty("id", String.valueOf(s.table("exchanges").size() + 1));
        e.addProperty("uid", str(user, "uid"));
        e.addProperty("giftId", str(gift, "id"));
        e.addProperty("sn", sn);
        e.addProperty("state", "0");
        e.addProperty("times", now());
        s.table("exchanges").add(e);
        String msg = "兑换成功，兑换码：" + sn;
        JsonObject body = new JsonObject();
        body.addProperty("point", str(user, "point"));
        body.addProperty("msg", msg);
        return Answer.ok(msg, body);
    }

    /** The user's exchanges, 20 a page, newest first, each with its serial and whether it was used. */
    static Answer exchanges(Store s, Request r, JsonObject user) {
        List<JsonObject> all = newest(s.table("exchanges"), o -> owns(user, o));
        int page = page(r);
        JsonArray list = new JsonArray();
        for (JsonObject e : slice(all, page, 20)) {
            JsonObject gift = s.find("gifts", "id", str(e, "giftId"));
            JsonObject o = new JsonObject();
            o.addProperty("id", str(e, "id"));
            o.addProperty("title", gift == null ? "" : str(gift, "title"));
            o.addProperty("img", gift == null ? "" : str(gift, "img"));
            o.addProperty("state", str(e, "state"));
            o.addProperty("msg", "兑换码：" + str(e, "sn") + ("1".equals(str(e, "state")) ? "（已使用）" : "（未使用）"));
            o.addProperty("url", PAGES + "/user/exchange.php?id=" + str(e, "id"));
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("point", str(user, "point"));
        body.add("list", list);
        return paged(all.size(), page, 20, body);
    }

    /**
     * A gift's page. After loading, the app calls user_info(user); the page answers over the bridge
     * with the share data and the exchange button for the user of the uid parameter (state 0 can
     * exchange, 1 exchanged, 2 ended), and with what the pay screens need when the gift costs cash.
     */
    static Answer giftPage(Store s, Request r) {
        JsonObject gift = s.find("gifts", "id", r.query("id"));
        if (gift == null)
            return Answer.html("礼品详情", "<p>礼品不存在</p>");
        JsonObject user = s.find("users", "uid", r.query("uid"));
        boolean exchanged = user != null && exchangeOf(s, user, str(gift, "id")) != null;
        boolean cash = Double.parseDouble(str(gift, "ext").isEmpty() ? "0" : str(gift, "ext")) > 0;
        JsonObject params = new JsonObject();
        params.addProperty("share_id", str(gift, "id"));
        params.addProperty("share_title", str(gift, "title"));
        params.addProperty("share_url", str(gift, "url"));
        params.addProperty("share_img", str(gift, "img"));
        params.addProperty("uid", user == null ? "" : str(user, "uid"));
        params.addProperty("state", exchanged ? 1 : open(gift) ? 0 : 2);
        params.addProperty("button", "立即兑换");
        params.addProperty("button_selected", "已兑换");
        params.addProperty("button_expire", "0".equals(str(gift, "state")) ? "已兑完" : "已结束");
        params.addProperty("time", 0);
        params.addProperty("confirmition", "确定用" + str(gift, "point") + "积分兑换“" + str(gift, "title") + "”吗？");
        params.addProperty("mispay", cash ? 1 : 0);
        if (cash) {
            JsonObject pay = new JsonObject();
            pay.addProperty("mcoin", str(gift, "point"));
            pay.addProperty("mtitle", str(gift, "title"));
            pay.addProperty("mprice", str(gift, "ext"));
            pay.addProperty("mamount", 1);
            pay.addProperty("mid", str(gift, "id"));
            pay.addProperty("mprice1", str(gift, "price"));
            params.add("giftpay", pay);
        }
        String message = "newsapp://app.example/?jumptype=current&op=share&params=" + urlEncode(params.toString());
        return Answer.html(str(gift, "title"), "<img src=\"" + str(gift, "img") + "\"><p>" + str(gift, "point") + "积分"
                + (cash ? " + " + str(gift, "ext") + "元" : "") + "，价值" + str(gift, "price") + "元，剩余" + str(gift, "stock")
                + "件</p><p>" + str(gift, "content") + "</p>" + BRIDGE_SCRIPT.replace("MESSAGE", message));
    }

    /** The page's half of the bridge: user_info() sends the page's one message (gift_message). */
    private static final String BRIDGE_SCRIPT = "<script>var gift_message=\"MESSAGE\";var share={};var user={};var fav={};"
            + "function send(m){if(window.WebViewJavascriptBridge){WebViewJavascriptBridge.send(m);}else{"
            + "document.addEventListener('WebViewJavascriptBridgeReady',function(){WebViewJavascriptBridge.send(m);},false);}}"
            + "function user_info(u){send(gift_message);}function share_info(s){}function fav_info(f){}</script>";

    static String urlEncode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An exchange's page: the gift, the serial to show the merchant and whether it was used. */
    static Answer exchangePage(Store s, Request r) {
        JsonObject e = s.find("exchanges", "id", r.query("id"));
        JsonObject gift = e == null ? null : s.find("gifts", "id", str(e, "giftId"));
        if (gift == null)
            return Answer.html("兑换详情", "<p>兑换记录不存在</p>");
        return Answer.html(str(gift, "title"), "<p>兑换码：" + str(e, "sn") + "</p><p>"
                + ("1".equals(str(e, "state")) ? "已于" + str(e, "used_time") + "使用" : "未使用，请到商家出示兑换码") + "</p><p>兑换时间：" + str(e, "times") + "</p>");
    }

    // ---- the merchant

    /** The merchant redeems a user's serial at one of the shops they manage, once. */
    static Answer verify(Store s, Request r, JsonObject user) {
        String shopId = r.param("id");
        if (!manages(s, user, shopId))
            return Answer.fail("您不是该商家的管理员");
        JsonObject e = s.find("exchanges", "sn", r.param("sn") == null ? "" : r.param("sn").trim());
        JsonObject gift = e == null ? null : s.find("gifts", "id", str(e, "giftId"));
        if (gift == null)
            return Answer.fail("兑换码不存在");
        if (!str(gift, "shop_id").isEmpty() && !str(gift, "shop_id").equals(shopId))
            return Answer.fail("该兑换码不是本店的礼品");
        if ("1".equals(str(e, "state")))
            return Answer.fail("该兑换码已于" + str(e, "used_time") + "使用");
        e.addProperty("state", "1");
        e.addProperty("used_time", now());
        e.addProperty("shop_id", shopId);
        JsonObject shop = s.find("shops", "id", shopId);
        JsonObject m = new JsonObject();
        m.addProperty("id", "e" + str(e, "id"));
        m.addProperty("uid", str(e, "uid"));
        m.addProperty("content", "您兑换的“" + str(gift, "title") + "”已在" + (shop == null ? "商家" : str(shop, "name")) + "领取。");
        m.addProperty("times", now());
        m.addProperty("types", "present_mydetail");
        m.addProperty("attr", str(e, "id"));
        m.addProperty("url", "");
        s.table("messages").add(m);
        return Answer.ok("验证成功", new JsonObject());
    }

    /** The check-in activities of a shop the merchant manages, 20 a page. */
    static Answer signList(Store s, Request r, JsonObject user) {
        String shopId = r.query("id");
        if (!manages(s, user, shopId))
            return Answer.fail("您不是该商家的管理员");
        List<JsonObject> all = records(s.table("shop_signs"), o -> shopId.equals(str(o, "shop_id")));
        int page = page(r);
        JsonArray list = new JsonArray();
        for (JsonObject g : slice(all, page, 20)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(g, "id"));
            o.addProperty("title", str(g, "title"));
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return paged(all.size(), page, 20, body);
    }

    /** The check-in activity of the id parameter, when the merchant manages its shop. */
    static JsonObject signOf(Store s, Request r, JsonObject user) {
        JsonObject sign = s.find("shop_signs", "id", r.query("id"));
        return sign != null && manages(s, user, str(sign, "shop_id")) ? sign : null;
    }

    /** A check-in activity's QR image and state, and who checked in, 10 a page, latest first. */
    static Answer signDetail(Store s, Request r, JsonObject user) {
        JsonObject sign = signOf(s, r, user);
        if (sign == null)
            return Answer.fail("签到活动不存在");
        List<JsonObject> all = newest(s.table("shop_sign_users"), o -> str(sign, "id").equals(str(o, "sign_id")));
        int page = page(r);
        JsonArray list = new JsonArray();
        for (JsonObject u : slice(all, page, 10)) {
            JsonObject who = s.find("users", "uid", str(u, "uid"));
            JsonObject o = new JsonObject();
            o.addProperty("nick", who == null ? "" : str(who, "nick"));
            o.addProperty("userimg", who == null ? "" : str(who, "userimg"));
            o.addProperty("times", str(u, "times"));
            list.add(o);
        }
        JsonObject erwm = new JsonObject();
        erwm.addProperty("erwm", str(sign, "erwm"));
        erwm.addProperty("state", str(sign, "state"));
        JsonObject body = new JsonObject();
        body.add("erwm", erwm);
        body.addProperty("count", String.valueOf(all.size()));
        body.add("list", list);
        return paged(all.size(), page, 10, body);
    }

    /** Opens (1) or closes (0) a check-in activity; the answer tells the state kept. */
    static Answer signState(Store s, Request r, JsonObject user) {
        JsonObject sign = signOf(s, r, user);
        if (sign == null)
            return Answer.fail("签到活动不存在");
        String state = "1".equals(r.query("state")) ? "1" : "0";
        sign.addProperty("state", state);
        JsonObject body = new JsonObject();
        body.addProperty("state", Integer.parseInt(state));
        return Answer.ok("更新成功", body);
    }
}
