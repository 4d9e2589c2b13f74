// Part of the stand-in backend (see PortalServer): its endpoints. Each job's endpoints are added
// here with the job.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public class Api {

    static void register(PortalServer server) {
        Store s = server.store;
        // start: home index, splash ad, version check, config, share targets
        server.route("/index.php", r -> Answer.ok("", home(s)));
        server.route("/data/ad_start.php", r -> splashAd(s, r));
        server.route("/data/upgrade.php", r -> upgrade(s, r));
        server.route("/data/config.php", r -> Answer.ok("", config(s)));
        server.route("/data/share.php", r -> Answer.ok("", s.table("share")));
        // account
        server.route("/user/reg.php?op=login", r -> login(s, r));
        server.route("/user/my.php?op=info", r -> {
            JsonObject user = session(s, r);
            return user == null ? Answer.fail("请重新登录") : Answer.ok("", userInfo(s, user));
        });
        server.route("/user/mymsg.php", r -> {
            JsonObject user = session(s, r);
            return user == null ? Answer.fail("请重新登录") : Answer.ok("", counters(s, str(user, "uid")));
        });
        // the tabs: news, weather, people's voice, convenience, street photos
        server.route("/news/index.php", r -> news(s, r));
        server.route("/index.php?r=service/index/weather", r -> weatherPage(s));
        server.route("/broke/index.php", r -> broke(s, r));
        server.route("/data/service.php", r -> Answer.ok("", s.table("services")));
        server.route("/micro/index.php", r -> micro(s, r));
    }

    /** Images and pages by their file name; anything else is unknown. */
    static PortalServer.Route fallback(Request request) {
        String path = request.path.toLowerCase();
        if (path.matches(".*\\.(png|jpe?g|gif)$"))
            return r -> Answer.png(request.path);
        if (path.endsWith(".html") || path.endsWith(".shtml") || path.equals("/"))
            return r -> ServiceApi.sitePage(request);
        return r -> new Answer(404, "text/plain", "no such endpoint".getBytes());
    }

    // ---- start

    static JsonObject home(Store s) {
        JsonObject body = new JsonObject();
        body.add("lbs", banners(s, "home"));
        JsonArray cates = new JsonArray();
        for (JsonObject o : records(s.table("cates"), o -> true))
            cates.add(jump(o));
        body.add("cates", cates);
        JsonArray activity = new JsonArray();
        List<JsonObject> activities = records(s.table("activities"), o -> true);
        activities.sort(Comparator.comparing((JsonObject o) -> str(o, "start_time")).reversed());
        for (JsonObject o : slice(activities, 1, 4))
            activity.add(jump(str(o, "id"), str(o, "title"), str(o, "img"), "activity_detail", str(o, "id"), str(o, "url")));
        body.add("activity", activity);
        JsonArray shops = new JsonArray();
        for (JsonObject o : slice(records(s.table("shops"), o -> true), 1, 4))
            shops.add(jump(str(o, "id"), str(o, "name"), str(o, "logo"), "shop_detail", str(o, "id"), str(o, "url")));
        body.add("shops", shops);
        body.add("banner", banners(s, "home_mid"));
        JsonArray news = new JsonArray();
        for (JsonObject o : slice(newest(s.table("news"), o -> true), 1, 3))
            news.add(newsItem(s, o));
        body.add("news", news);
        JsonObject weather = new JsonObject();
        for (String key : new String[] {"weather", "pm", "title", "attr", "types", "url"})
            weather.addProperty(key, str(s.data.getAsJsonObject("weather"), key));
        body.add("weather", weather);
        return body;
    }

    /** The ad for the asked area (area_id, 0 when absent), else the first ad. */
    static Answer splashAd(Store s, Request r) {
        String area = r.query("area_id") == null ? "0" : r.query("area_id");
        JsonObject ad = s.find("ads", "area_id", area);
        if (ad == null && s.table("ads").size() > 0)
            ad = s.table("ads").get(0).getAsJsonObject();
        return ad == null ? Answer.fail("暂无广告") : Answer.ok("", jump(ad));
    }

    /** status 1 with the download only when the asked version is older than the store's. */
    static Answer upgrade(Store s, Request r) {
        JsonObject config = s.data.getAsJsonObject("config");
        boolean older = compareVersions(r.query("version"), str(config, "version")) < 0;
        JsonObject info = new JsonObject();
        info.addProperty("url", older ? str(config, "apk_url") : "");
        info.addProperty("title", older ? str(config, "update_title") : "");
        info.addProperty("msg", older ? str(config, "update_msg") : "已是最新版本");
        JsonObject o = new JsonObject();
        o.addProperty("status", older ? 1 : 0);
        o.addProperty("maxpage", 0);
        for (String key : info.keySet())
            o.add(key, info.get(key));
        o.add("body", info);
        return Answer.json(o);
    }

    static JsonObject config(Store s) {
        JsonObject config = s.data.getAsJsonObject("config");
        JsonObject update = new JsonObject();
        update.addProperty("version", str(config, "version"));
        update.addProperty("url", str(config, "apk_url"));
        update.addProperty("title", str(config, "update_title"));
        update.addProperty("msg", str(config, "update_msg"));
        JsonObject body = new JsonObject();
        body.add("news_cate", s.table("news_cate"));
        body.add("update", update);
        return body;
    }

    // ---- account

    /** Checks mobile and upass against the users; a login gives the user a fresh acctoken. */
    static Answer login(Store s, Request r) {
        JsonObject user = s.find("users", "mobile", r.param("mobile"));
        if (user == null)
            return Answer.fail("该手机号未注册");
        if (!str(user, "password").equals(r.param("upass")))
            return Answer.fail("密码错误");
        user.addProperty("acctoken", UUID.randomUUID().toString().replace("-", ""));
        return Answer.ok("登录成功", userInfo(s, user));
    }

    /** The user whose uid and current acctoken the request carries, or null. */
    static JsonObject session(Store s, Request r) {
        JsonObject user = s.find("users", "uid", r.param("uid"));
        if (user == null || str(user, "acctoken").isEmpty() || !str(user, "acctoken").equals(r.param("acctoken")))
            return null;
        return user;
    }

    static JsonObject userInfo(Store s, JsonObject user) {
        JsonObject o = new JsonObject();
        String uid = str(user, "uid");
        o.addProperty("uid", uid);
        o.addProperty("uidm", uid);
        for (String key : new String[] {"acctoken", "mobile", "nick", "userimg", "sex", "address", "area", "area_name"})
            o.addProperty(key, str(user, key));
        o.addProperty("reg_time", user.get("reg_time").getAsInt());
        o.addProperty("interest", str(user, "interest"));
        o.addProperty("point", str(user, "point"));
        o.addProperty("sign", LocalDate.now().toString().equals(str(user, "sign_date")) ? 1 : 0);
        o.addProperty("manage", user.get("manage").getAsInt());
        JsonObject counters = counters(s, uid);
        for (String key : counters.keySet())
            o.add(key, counters.get(key));
        return o;
    }

    /** The user's messages, photos, reports and activity sign-ups, counted. */
    static JsonObject counters(Store s, String uid) {
        JsonObject o = new JsonObject();
        o.addProperty("mes_count", String.valueOf(records(s.table("messages"), m -> uid.equals(str(m, "uid"))).size()));
        o.addProperty("micro_count", String.valueOf(records(s.table("photos"), m -> uid.equals(str(m, "uid"))).size()));
        o.addProperty("broke_count", String.valueOf(records(s.table("brokes"), m -> uid.equals(str(m, "uid"))).size()));
        o.addProperty("activity_count", String.valueOf(records(s.table("enrols"), m -> uid.equals(str(m, "uid"))).size()));
        return o;
    }

    // ---- tabs

    /** One category (t) of news, 10 a page, newest first; its banner on page 1. Both layouts the parsers read. */
    static Answer news(Store s, Request r) {
        String t = r.query("t");
        int page = page(r);
        List<JsonObject> all = newest(s.table("news"), o -> str(o, "t").equals(t));
        JsonArray list = new JsonArray();
        for (JsonObject o : slice(all, page, 10))
            list.add(newsItem(s, o));
        JsonArray lbs = new JsonArray();
        for (JsonObject o : all)
            if (page == 1 && "1".equals(str(o, "lbs")))
                lbs.add(jump(str(o, "id"), str(o, "title"), str(o, "imgs").split(",")[0], NewsApi.jumpTypes(o), str(o, "id"), str(o, "url")));
        JsonObject model = new JsonObject();
        model.addProperty("times", System.currentTimeMillis() / 1000);
        model.addProperty("maxpage", maxpage(all.size(), page, 10));
        model.add("list", list);
        model.add("lbs", lbs);
        JsonObject o = envelope(maxpage(all.size(), page, 10), model);
        for (String key : model.keySet())
            o.add(key, model.get(key));
        return Answer.json(o);
    }

    static JsonObject newsItem(Store s, JsonObject news) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"id", "title", "imgs", "types", "tips", "url", "source", "times"})
            o.addProperty(key, str(news, key));
        String id = str(news, "id");
        o.addProperty("review", String.valueOf(records(s.table("comments"),
                c -> "news".equals(str(c, "types")) && id.equals(str(c, "news_id"))).size()));
        o.addProperty("choice", "choice".equals(str(news, "t")) ? "1" : "0");
        o.addProperty("square_num", "");
        o.addProperty("only", "");
        return o;
    }

    static Answer weatherPage(Store s) {
        JsonObject w = s.data.getAsJsonObject("weather");
        String[] air = {"", "优", "良", "差"};
        int pm = Integer.parseInt(str(w, "pm"));
        return Answer.html(str(w, "title"), "<p>" + str(w, "weather") + "</p><p>空气质量：" + (pm > 0 && pm < 4 ? air[pm] : "")
                + "（AQI " + str(w, "aqi") + "）</p><p>湿度：" + str(w, "humidity") + "</p>");
    }

    /** People's voice, 10 a page, newest first: the legacy top level and body{banner, list}. */
    static Answer broke(Store s, Request r) {
        int page = page(r);
        List<JsonObject> all = newest(s.table("brokes"), o -> true);
        JsonArray list = new JsonArray();
        for (JsonObject b : slice(all, page, 10))
            list.add(PeopleApi.brokeItem(b));
        JsonObject body = new JsonObject();
        body.add("banner", banners(s, "broke"));
        body.add("list", list);
        JsonObject o = envelope(maxpage(all.size(), page, 10), body);
        o.add("list", list);
        return Answer.json(o);
    }

    /** The photo wall, 20 a page (page 0 is page 1), newest first, with banner, tags and the running topic. */
    static Answer micro(Store s, Request r) {
        int page = page(r);
        List<JsonObject> all = newest(s.table("photos"), o -> true);
        JsonArray list = PeopleApi.photoItems(s, slice(all, page, 20));
        JsonArray tags = new JsonArray();
        for (JsonObject t : records(s.table("micro_tags"), o -> true)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.get("id").getAsInt());
            o.addProperty("tag", str(t, "content"));
            o.addProperty("img", str(t, "img"));
            tags.add(o);
        }
        JsonObject doing = jump("", "", "", "", "", "");
        for (JsonObject t : records(s.table("micro_topics"), o -> "1".equals(str(o, "doing"))))
            doing = jump(str(t, "id"), str(t, "title"), str(t, "img"), "micro_theme", str(t, "id"), str(t, "url"));
        JsonObject body = new JsonObject();
        body.addProperty("imgUrl", str(s.data.getAsJsonObject("config"), "micro_img_url"));
        body.add("list", list);
        body.add("banner", banners(s, "micro"));
        body.add("tags", tags);
        body.add("doing", doing);
        return Answer.json(envelope(maxpage(all.size(), page, 20), body));
    }

    // ---- helpers

    /** status 1 with maxpage as the app pages: 0 while more pages follow, 1 on the last. */
    static JsonObject envelope(int maxpage, JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", "");
        o.addProperty("maxpage", maxpage);
        o.add("body", body);
        return o;
    }

    /** The page asked for (the last one when repeated); absent, 0 or bad means 1. */
    static int page(Request r) {
        List<String> pages = r.query.get("page");
        try {
            return Math.max(1, Integer.parseInt(pages.get(pages.size() - 1)));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    static int maxpage(int total, int page, int size) {
        return page * size >= total ? 1 : 0;
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static List<JsonObject> records(JsonArray table, Predicate<JsonObject> which) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table)
            if (which.test(e.getAsJsonObject()))
                list.add(e.getAsJsonObject());
        return list;
    }

    /** The records that match, by their times, newest first. */
    static List<JsonObject> newest(JsonArray table, Predicate<JsonObject> which) {
        List<JsonObject> list = records(table, which);
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "times")).reversed());
        return list;
    }

    /** The banner items of one place: home, home_mid, broke, micro. */
    static JsonArray banners(Store s, String place) {
        JsonArray list = new JsonArray();
        for (JsonObject o : records(s.table("banners"), o -> place.equals(str(o, "place"))))
            list.add(jump(o));
        return list;
    }

    static JsonObject jump(JsonObject o) {
        return jump(str(o, "id"), str(o, "title"), str(o, "img"), str(o, "types"), str(o, "attr"), str(o, "url"));
    }

    /** A jump item J as the app's lists and banners read it. */
    static JsonObject jump(String id, String title, String img, String types, String attr, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("img", img);
        o.addProperty("types", types);
        o.addProperty("attr", attr);
        o.addProperty("url", url);
        return o;
    }

    /** A field as text, "" when absent. */
    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Compares dotted versions by their numbers ("V1.2" and "1.2.0" are equal); no version is the oldest. */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a.replaceAll("[^0-9.]", "")).split("\\.");
        String[] y = (b == null ? "" : b.replaceAll("[^0-9.]", "")).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q)
                return Integer.compare(p, q);
        }
        return 0;
    }
}
