// Part of the stand-in backend (see PortalServer): the endpoints of convenience services, health steps, public cameras, vote and web pages.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.Api.envelope;
import static standin.Api.jump;
import static standin.Api.maxpage;
import static standin.Api.page;
import static standin.Api.records;
import static standin.Api.session;
import static standin.Api.slice;
import static standin.Api.str;

public class ServiceApi {

    /** The link the app's bridge takes: newsapp://app.example/?jumptype=..&op=..&params=..&cb=.. */
    static final String APP_LINK = "newsapp://app.example/?jumptype=";

    /** Where a finished step authorisation lands; the app reads open_id from this address. */
    static final String AUTH_DONE = "http://api.news.example/healthy/auth.php";

    /** The store, for the pages the fallback serves. */
    private static Store pages;

    /** Files uploaded by pages, by name; served back by /data/upfile.php?f=name. */
    private static final Map<String, byte[]> uploads = new HashMap<>();

    static void register(PortalServer server) {
        Store s = server.store;
        pages = s;
        // public cameras
        server.route("/plv/index.php", r -> cameraIndex(s));
        server.route("/plv/list.php", r -> cameraList(s, r));
        server.route("/plv/detail.php", r -> cameraDetail(s, r));
        server.route("/plv/fav.php", r -> cameraFav(s, r));
        server.route("/plv/log.php", r -> playLog(s, r));
        server.route("/plv/report.html", r -> cameraReport(s));
        // health steps
        server.route("/healthy/openid.php", r -> openId(s, r));
        server.route("/healthy/authorize.php", r -> authorize(s, r));
        server.route("/healthy/auth.php", r -> Answer.html("授权完成", "<p>已授权，请返回。</p>"));
        server.route("/healthy/bind.php", r -> bind(s, r));
        server.route("/healthy/steps.php", r -> stepCounter(s, r));
        server.route("/healthy/index.php", r -> healthIndex(s, r));
        server.route("/healthy/rank.php", r -> rank(s, r));
        server.route("/healthy/record.php", r -> walkRecords(s, r));
        server.route("/healthy/my.php", r -> myHealth(s, r));
        server.route("/healthy/exchange.php", r -> exchangeInfo(s, r));
        server.route("/healthy/exchange.php?op=do", r -> exchange(s, r));
        // pages: the service hall, votes, uploads from pages
        server.route("/index.php?r=service/index/index", r -> serviceHall(s));
        for (JsonObject vote : records(s.table("votes"), o -> true))
            server.route(pathOf(str(vote, "url")), r -> votePage(vote, r));
        server.route("/data/upload.php", r -> upload(r));
        server.route("/data/upfile.php", r -> {
            byte[] file = uploads.get(r.query("f"));
            return file == null ? new Answer(404, "text/plain", "no such file".getBytes()) : new Answer(200, "image/jpeg", file);
        });
    }

    // ---- public cameras

    static Answer cameraIndex(Store s) {
        List<JsonObject> cates = records(s.table("camera_cates"), o -> true);
        cates.sort(Comparator.comparingInt(o -> o.get("sort").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject c : cates) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.get("id").getAsInt());
            o.addProperty("sort", c.get("sort").getAsInt());
            o.addProperty("classname", str(c, "classname"));
            o.addProperty("pic", str(c, "pic"));
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("report", "http://api.portal.example/plv/report.html");
        body.add("cates", list);
        return Answer.ok("", body);
    }

    /** The cameras of one category, 10 a page. */
    static Answer cameraList(Store s, Request r) {
        List<JsonObject> all = records(s.table("cameras"), o -> str(o, "cate").equals(r.query("id")));
        JsonArray list = new JsonArray();
        for (JsonObject c : slice(all, page(r), 10)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(c, "id"));
            o.addProperty("name", str(c, "name"));
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return Answer.json(envelope(maxpage(all.size(), page(r), 10), body));
    }

    /** One camera: each look counts a hit; fav tells whether the user follows it. */
    static Answer cameraDetail(Store s, Request r) {
        JsonObject camera = s.find("cameras", "id", r.query("id"));
        if (camera == null)
            return Answer.fail("该监控点不存在");
        camera.addProperty("hits", String.valueOf(Integer.parseInt(str(camera, "hits")) + 1));
        JsonObject list = new JsonObject();
        for (String key : new String[] {"id", "name", "carmearid", "rtsp", "content", "manger", "pass", "hits", "imgs"})
            list.addProperty(key, str(camera, key));
        JsonObject user = session(s, r);
        JsonObject fav = new JsonObject();
        fav.addProperty("state", user != null && favorite(s, str(user, "uid"), str(camera, "id")) != null ? 1 : 0);
        List<JsonObject> banners = records(s.table("banners"), o -> "camera".equals(str(o, "place")));
        JsonObject body = new JsonObject();
        body.add("list", list);
        body.add("banner", banners.isEmpty() ? jump("", "", "", "", "", "") : jump(banners.get(0)));
        body.add("fav", fav);
        body.addProperty("ip", r.host == null ? "" : r.host);
        return Answer.ok("", body);
    }

    static JsonObject favorite(Store s, String uid, String id) {
        List<JsonObject> found = records(s.table("favorites"),
                o -> uid.equals(str(o, "uid")) && "service_dygavideo".equals(str(o, "types")) && id.equals(str(o, "id")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Follows (op=fav) or unfollows (dis_fav) a camera; the last op counts when it is repeated. */
    static Answer cameraFav(Store s, Request r) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请先登录");
        JsonObject camera = s.find("cameras", "id", r.query("id"));
        if (camera == null)
            return Answer.fail("该监控点不存在");
        List<String> ops = r.query.get("op");
        boolean fav = ops != null && "fav".equals(ops.get(ops.size() - 1));
        String uid = str(user, "uid");
        JsonObject old = favorite(s, uid, str(camera, "id"));
        if (fav && old == null) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("types", "service_dygavideo");
            o.addProperty("id", str(camera, "id"));
            o.addProperty("title", str(camera, "name"));
            o.addProperty("url", "");
            o.addProperty("times", now());
            s.table("favorites").add(o);
        } else if (!fav && old != null) {
            s.table("favorites").remove(old);
        }
        JsonObject body = new JsonObject();
        body.addProperty("state", fav ? 1 : 0);
        return Answer.ok(fav ? "关注成功" : "取消关注成功", body);
    }

    /** The cameras' feedback page: its text, and each camera's recorded video as a link of the bridge. */
    static Answer cameraReport(Store s) {
        JsonObject page = s.find("pages", "path", "/plv/report.html");
        StringBuilder html = new StringBuilder("<p>" + esc(str(page, "content")) + "</p>");
        for (JsonObject camera : records(s.table("cameras"), o -> !str(o, "video").isEmpty())) {
            JsonObject video = new JsonObject();
            video.addProperty("url", str(camera, "video"));
            video.addProperty("title", str(camera, "name") + "录像");
            video.addProperty("videotype", "1");
            html.append(button(str(camera, "name") + " 录像回放", appLink("video", "inits", video, null)));
        }
        return bridgePage(str(page, "title"), html.toString(), share("0", str(page, "title"), "http://api.portal.example/plv/report.html", ""));
    }

    static Answer playLog(Store s, Request r) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"uid", "sid", "lng", "lat", "continued", "types"})
            o.addProperty(key, r.query(key) == null ? "" : r.query(key));
        o.addProperty("times", now());
        s.table("play_log").add(o);
        return Answer.ok("", null);
    }

    // ---- health steps

    static String openIdOf(Store s, String uid) {
        JsonObject bound = s.find("health_users", "uid", uid);
        return bound == null ? null : str(bound, "openid");
    }

    static Answer openId(Store s, Request r) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        String openId = openIdOf(s, str(user, "uid"));
        if (openId == null)
            return Answer.fail("尚未授权");
        JsonObject body = new JsonObject();
        body.addProperty("openid", openId);
        return Answer.ok("", body);
    }

    /** The step counter's authorisation page; agreeing (op=grant) redirects to AUTH_DONE with the user's open_id. */
    static Answer authorize(Store s, Request r) {
        String uid = r.query("uid") == null ? "" : r.query("uid");
        if (s.find("users", "uid", uid) == null)
            return Answer.html("应用授权", "<p>请先登录后再授权。</p>");
        if ("grant".equals(r.query("op")))
            return redirect(AUTH_DONE + "?uid=" + uid + "&open_id=yd" + uid);
        return Answer.html("应用授权", "<p>客户端申请读取您的运动步数。</p><p><a href=\"/healthy/authorize.php?op=grant&amp;uid="
                + uid + "\">同意授权</a></p>");
    }

    static Answer redirect(String location) {
        return new Answer(302, "text/html; charset=utf-8", new byte[0]) {
            @Override
            void write(OutputStream out) throws IOException {
                out.write(("HTTP/1.1 302 Found\r\nLocation: " + location + "\r\nContent-Length: 0\r\nConnection: keep-alive\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
            }
        };
    }

    static Answer bind(Store s, Request r) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        String openId = r.param("openid");
        if (openId == null || s.find("step_counter", "openid", openId) == null)
            return Answer.fail("授权无效");
        JsonObject bound = s.find("health_users", "uid", str(user, "uid"));
        if (bound == null) {
            bound = new JsonObject();
            bound.addProperty("uid", str(user, "uid"));
            s.table("health_users").add(bound);
        }
        bound.addProperty("openid", openId);
        JsonObject body = new JsonObject();
        body.addProperty("openid", openId);
        return Answer.ok("授权成功", body);
    }

    /** The step counter's daily records of an openid, newest first (time: noon of the day, in seconds). */
    static Answer stepCounter(Store s, Request r) {
        JsonObject counter = s.find("step_counter", "openid", r.query("openid"));
        if (counter == null)
            return Answer.fail("授权已失效");
        JsonArray infos = new JsonArray();
        String[] history = str(counter, "history").split(",");
        for (int i = 0; i < history.length; i++) {
            int steps = Integer.parseInt(history[i]);
            JsonObject o = new JsonObject();
            o.addProperty("time", LocalDate.now().minusDays(i).atStartOfDay(ZoneId.systemDefault()).plusHours(12).toEpochSecond());
            o.addProperty("steps", steps);
            o.addProperty("distance", distance(steps));
            infos.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("infos", infos);
        return Answer.ok("", body);
    }

    static int distance(int steps) {
        return steps * 7 / 10;
    }

    /** The days walked ({uid, date, steps, distance}), the seeded walkers' histories made into days on first use. */
    static JsonArray steps(Store s) {
        if (!s.data.has("walkers_walked")) {
            s.data.addProperty("walkers_walked", true);
            JsonArray days = s.table("steps");
            for (JsonObject w : records(s.table("walkers"), o -> true)) {
                String[] history = str(w, "history").split(",");
                int from = w.has("from") ? w.get("from").getAsInt() : 0;
                for (int i = 0; i < history.length; i++)
                    days.add(day(str(w, "uid"), LocalDate.now().minusDays(from + i).toString(), Integer.parseInt(history[i])));
            }
        }
        return s.table("steps");
    }

    static JsonObject day(String uid, String date, int steps) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("date", date);
        o.addProperty("steps", steps);
        o.addProperty("distance", distance(steps));
        return o;
    }

    static JsonObject today(Store s, String uid) {
        String date = LocalDate.now().toString();
        List<JsonObject> found = records(steps(s), o -> uid.equals(str(o, "uid")) && date.equals(str(o, "date")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Today's ranking, most steps first, each row {uid, num, nick, userimg, steps}. */
    static List<JsonObject> ranking(Store s) {
        String date = LocalDate.now().toString();
        List<JsonObject> days = records(steps(s), o -> date.equals(str(o, "date")));
        days.sort(Comparator.comparingInt((JsonObject o) -> o.get("steps").getAsInt()).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : days) {
            JsonObject who = s.find("users", "uid", str(d, "uid"));
            if (who == null)
                who = s.find("walkers", "uid", str(d, "uid"));
            JsonObject o = new JsonObject();
            o.addProperty("uid", str(d, "uid"));
            o.addProperty("num", rows.size() + 1);
            o.addProperty("nick", str(who, "nick"));
            o.addProperty("userimg", str(who, "userimg"));
            o.addProperty("steps", str(d, "steps"));
            rows.add(o);
        }
        return rows;
    }

    /** Keeps today's steps of the user; answers the best walker, the user, the next best, the news and the share. */
    static Answer healthIndex(Store s, Request r) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        String uid = str(user, "uid");
        int steps = Integer.parseInt(r.param("steps") == null ? "0" : r.param("steps"));
        JsonObject day = today(s, uid);
        if (day == null)
            steps(s).add(day(uid, LocalDate.now().toString(), steps));
        else if (steps > day.get("steps").getAsInt()) {
            day.addProperty("steps", steps);
            day.addProperty("distance", distance(steps));
        }
        JsonObject me = null;
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject row : ranking(s))
            if (uid.equals(str(row, "uid")))
                me = row;
            else
                others.add(row);
        JsonArray list = new JsonArray();
        list.add(others.get(0));
        list.add(me);
        list.add(others.get(1));
        JsonArray news = new JsonArray();
        for (JsonObject o : slice(Api.newest(s.table("news"), o -> true), 1, 5))
            news.add(Api.newsItem(s, o));
        JsonObject health = s.data.getAsJsonObject("health");
        JsonObject share = new JsonObject();
        share.addProperty("share_id", uid);
        share.addProperty("share_title", str(user, "nick") + "今天走了" + str(me, "steps") + "步");
        share.addProperty("share_url", str(health, "share_url") + "?uid=" + uid);
        share.addProperty("share_img", str(user, "userimg"));
        JsonObject body = new JsonObject();
        body.add("list", list);
        body.add("news", news);
        body.add("share", share);
        return Answer.ok("", body);
    }

    static Answer rank(Store s, Request r) {
        List<JsonObject> all = ranking(s);
        JsonArray list = new JsonArray();
        for (JsonObject o : slice(all, page(r), 20))
            list.add(o);
        JsonObject body = new JsonObject();
        body.add("list", list);
        return Answer.json(envelope(maxpage(all.size(), page(r), 20), body));
    }

    /** The user's walks, newest first, 20 a page, with the total of all their steps. */
    static Answer walkRecords(Store s, Request r) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        List<JsonObject> days = records(steps(s), o -> str(user, "uid").equals(str(o, "uid")));
        days.sort(Comparator.comparing((JsonObject o) -> str(o, "date")).reversed());
        long total = 0;
        for (JsonObject d : days)
            total += d.get("steps").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonObject d : slice(days, page(r), 20)) {
            JsonObject o = new JsonObject();
            o.addProperty("times", str(d, "date"));
            o.addProperty("steps", str(d, "steps"));
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("total", String.valueOf(total));
        body.add("list", list);
        return Answer.json(envelope(maxpage(days.size(), page(r), 20), body));
    }

    /** One walker's days walked, kilometres and points got from steps. */
    static Answer myHealth(Store s, Request r) {
        String uid = r.query("uid") == null ? "" : r.query("uid");
        JsonObject who = s.find("users", "uid", uid);
        if (who == null)
            who = s.find("walkers", "uid", uid);
        if (who == null)
            return Answer.fail("用户不存在");
        int days = 0;
        long meters = 0;
        for (JsonObject d : records(steps(s), o -> uid.equals(str(o, "uid"))))
            if (d.get("steps").getAsInt() > 0) {
                days++;
                meters += d.get("distance").getAsInt();
            }
        int points = 0;
        for (JsonObject e : records(s.table("step_exchanges"), o -> uid.equals(str(o, "uid"))))
            points += e.get("point").getAsInt();
        JsonObject body = new JsonObject();
        body.addProperty("userimg", str(who, "userimg"));
        body.addProperty("nick", str(who, "nick"));
        body.addProperty("days", days);
        body.addProperty("totalkm", String.format("%.1f", meters / 1000.0));
        body.addProperty("points", points);
        return Answer.ok("", body);
    }

    static JsonObject exchangedToday(Store s, String uid) {
        String date = LocalDate.now().toString();
        List<JsonObject> found = records(s.table("step_exchanges"), o -> uid.equals(str(o, "uid")) && date.equals(str(o, "date")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Points of today's pool not yet exchanged. */
    static int surplus(Store s) {
        String date = LocalDate.now().toString();
        int used = 0;
        for (JsonObject e : records(s.table("step_exchanges"), o -> date.equals(str(o, "date"))))
            used += e.get("point").getAsInt();
        return Math.max(0, Integer.parseInt(str(s.data.getAsJsonObject("health"), "total")) - used);
    }

    static JsonObject exchangeUser(JsonObject user, JsonObject exchanged) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msga", exchanged == null ? "" : "今日已用" + str(exchanged, "steps") + "步兑换" + str(exchanged, "point") + "积分");
        msg.addProperty("msgb", exchanged == null ? "" : "明天再来兑换吧");
        JsonObject o = new JsonObject();
        o.addProperty("isexc", exchanged == null ? 0 : 1);
        o.add("excmsg", msg);
        o.addProperty("point", str(user, "point"));
        return o;
    }

    static Answer exchangeInfo(Store s, Request r) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        JsonObject health = s.data.getAsJsonObject("health");
        JsonObject ad = new JsonObject();
        ad.addProperty("adimg", str(health, "adimg"));
        ad.addProperty("icon", str(health, "icon"));
        ad.addProperty("title", str(health, "ad_title"));
        JsonObject rule = new JsonObject();
        rule.addProperty("surplus", String.valueOf(surplus(s)));
        rule.addProperty("limitp", str(health, "limitp"));
        rule.addProperty("point", str(health, "point"));
        rule.addProperty("total", str(health, "total"));
        JsonObject body = new JsonObject();
        body.add("ad", ad);
        body.add("user", exchangeUser(user, exchangedToday(s, str(user, "uid"))));
        body.add("rule", rule);
        return Answer.ok("", body);
    }

    /**
     * Exchanges today's kept steps for points, once a day: min(steps, max_steps) x point, floored,
     * at most what is left of today's pool. The points go to the user and their point log.
     */
    static Answer exchange(Store s, Request r) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        String uid = str(user, "uid");
        if (exchangedToday(s, uid) != null)
            return Answer.fail("今日已兑换过积分，明天再来吧");
        JsonObject health = s.data.getAsJsonObject("health");
        JsonObject day = today(s, uid);
        int steps = day == null ? 0 : day.get("steps").getAsInt();
        if (steps < Integer.parseInt(str(health, "limitp")))
            return Answer.fail("今日步数不足" + str(health, "limitp") + "步");
        int point = (int) Math.floor(Math.min(steps, health.get("max_steps").getAsInt()) * Double.parseDouble(str(health, "point")));
        point = Math.min(point, surplus(s));
        if (point <= 0)
            return Answer.fail("今日积分已兑换完毕");
        JsonObject exchanged = new JsonObject();
        exchanged.addProperty("uid", uid);
        exchanged.addProperty("date", LocalDate.now().toString());
        exchanged.addProperty("steps", steps);
        exchanged.addProperty("point", point);
        s.table("step_exchanges").add(exchanged);
        user.addProperty("point", String.valueOf(Integer.parseInt(str(user, "point")) + point));
        JsonObject log = new JsonObject();
        log.addProperty("uid", uid);
        log.addProperty("point", point);
        log.addProperty("title", "步数兑换");
        log.addProperty("times", now());
        s.table("point_log").add(log);
        JsonObject body = new JsonObject();
        body.addProperty("point", String.valueOf(point));
        body.add("user", exchangeUser(user, exchanged));
        return Answer.ok("兑换成功", body);
    }

    // ---- pages

    /** A link of the app's bridge with its params (a JSON object); cb names the page function the app answers. */
    static String appLink(String jumpType, String op, JsonObject params, String cb) {
        return APP_LINK + jumpType + (op == null ? "" : "&op=" + op) + "&params=" + enc(params.toString()) + (cb == null ? "" : "&cb=" + cb);
    }

    static String enc(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A button of a page that sends a bridge link to the app. */
    static String button(String label, String link) {
        return "<p><a href=\"javascript:void(0)\" data-link=\"" + esc(link) + "\" onclick=\"send(this.getAttribute('data-link'))\">"
                + esc(label) + "</a></p>";
    }

    /**
     * A page with the bridge's side in the page: send(link) hands a link to the app, the app's
     * answers come to the page's "dytcb" handler as {cb, params} and call window[cb](params);
     * share_info(share) offers the page's share data.
     */
    static Answer bridgePage(String title, String bodyHtml, JsonObject share) {
        String script = "<script>var share=" + share + ";"
                + "function send(link){if(window.WebViewJavascriptBridge){WebViewJavascriptBridge.send(link);}}"
                + "function share_info(s){send('" + APP_LINK + "current&op=share&params='+encodeURIComponent(JSON.stringify(s)));}"
                + "function show(p){document.getElementById('answer').innerText=JSON.stringify(p||{});}"
                + "window.cbuexuserinfo=show;window.cbuexlocation=show;window.cbuexdeviceinfo=show;window.cbuexvoteinfo=show;"
                + "document.addEventListener('WebViewJavascriptBridgeReady',function(e){e.bridge.registerHandler('dytcb',"
                + "function(d){var m=typeof d==='string'?JSON.parse(d):d;if(window[m.cb]){window[m.cb](m.params);}});});</script>";
        return Answer.html(esc(title), bodyHtml + "<p id=\"answer\"></p>" + script);
    }

    static JsonObject share(String id, String title, String url, String img) {
        JsonObject o = new JsonObject();
        o.addProperty("share_id", id);
        o.addProperty("share_title", title);
        o.addProperty("share_url", url);
        o.addProperty("share_img", img);
        return o;
    }

    /** The service hall: every convenience service as a link of the bridge. */
    static Answer serviceHall(Store s) {
        StringBuilder html = new StringBuilder();
        for (JsonElement section : s.table("services")) {
            html.append("<h4>").append(esc(str(section.getAsJsonObject(), "title"))).append("</h4>");
            for (JsonElement e : section.getAsJsonObject().getAsJsonArray("cat"))
                html.append(button(str(e.getAsJsonObject(), "name"), str(e.getAsJsonObject(), "source")));
        }
        return bridgePage("便民服务", html.toString(), share("0", "便民服务", "http://content.portal.example/index.php?r=service/index/index",
                "http://api.assethost.example/data/logo.png"));
    }

    /** The page of one service: the user's details, location and device through the bridge, and a photo form. */
    static Answer servicePage(JsonObject service, Request r) {
        String name = str(service, "name");
        String url = "http://" + r.host + r.path + "?id=" + (r.query("id") == null ? "" : r.query("id"));
        JsonObject none = new JsonObject();
        JsonObject cameras = new JsonObject();
        cameras.addProperty("attr", "3");
        cameras.addProperty("title", "路况直播");
        String html = "<p>在线办理：" + esc(name) + "</p>"
                + button("填入我的资料", appLink("service_detail", "uexuserinfo", none, "cbuexuserinfo"))
                + button("获取我的位置", appLink("service_detail", "uexlocation", none, "cbuexlocation"))
                + button("查看路况", appLink("service_dygavideo", "inits", cameras, null))
                + button("关闭", appLink("service_detail", "destory", none, null))
                + "<form method=\"post\" enctype=\"multipart/form-data\" action=\"/data/upload.php\">"
                + "<input type=\"file\" name=\"filedata\" accept=\"image/*\"><input type=\"submit\" value=\"上传照片\"></form>";
        return bridgePage(name, html, share(r.query("id"), name, url, str(service, "img")));
    }

    /** Keeps the files of a multipart form; answers their addresses. */
    static Answer upload(Request r) {
        JsonArray urls = new JsonArray();
        for (byte[] file : Multipart.read(r).files) {
            String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
            uploads.put(name, file);
            urls.add("http://apimedia.portal.example/data/upfile.php?f=" + name);
        }
        if (urls.size() == 0)
            return Answer.fail("没有上传文件");
        JsonObject o = new JsonObject();
        o.add("urls", urls);
        return Answer.ok("上传成功", o);
    }

    /** A vote page: its options with their counts; it asks the app for the vote parameters. */
    static Answer votePage(JsonObject vote, Request r) {
        StringBuilder html = new StringBuilder("<ul>");
        for (JsonElement e : vote.getAsJsonArray("options"))
            html.append("<li>").append(esc(str(e.getAsJsonObject(), "name"))).append("：")
                    .append(str(e.getAsJsonObject(), "count")).append("票</li>");
        html.append("</ul>").append(button("参与投票", appLink("vote", "uexvoteinfo", new JsonObject(), "cbuexvoteinfo")));
        return bridgePage(str(vote, "title"), html.toString(), share(str(vote, "id"), str(vote, "title"), str(vote, "url"), ""));
    }

    static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static String pathOf(String url) {
        String rest = url.substring(url.indexOf("//") + 2);
        int slash = rest.indexOf('/');
        int q = rest.indexOf('?');
        return slash < 0 ? "/" : rest.substring(slash, q < 0 ? rest.length() : q);
    }

    /**
     * The pages the fallback serves: the site's own pages, the e-paper, the services' pages, and
     * the page of any item whose url the store holds (with its share data and the bridge's
     * favourite and like links).
     */
    static Answer sitePage(Request r) {
        Store s = pages;
        JsonObject own = s.find("pages", "path", r.path);
        if (own != null)
            return Answer.html(str(own, "title"), "<p>" + esc(str(own, "content")) + "</p>" + extra(s, r));
        if (r.path.endsWith(".shtml"))
            return ePaper(s, r);
        for (JsonElement section : s.table("services"))
            for (JsonElement e : section.getAsJsonObject().getAsJsonArray("cat"))
                if (str(e.getAsJsonObject(), "source").contains(r.path + "?"))
                    return servicePage(e.getAsJsonObject(), r);
        for (Map.Entry<String, JsonElement> table : s.data.entrySet()) {
            if (!table.getValue().isJsonArray())
                continue;
            for (JsonElement e : table.getValue().getAsJsonArray())
                if (e.isJsonObject() && !str(e.getAsJsonObject(), "url").isEmpty()
                        && pathOf(str(e.getAsJsonObject(), "url")).equals(r.path)
                        && (r.query("id") == null || !str(e.getAsJsonObject(), "url").contains("id=")
                        || str(e.getAsJsonObject(), "url").contains("id=" + r.query("id"))))
                    return itemPage(table.getKey(), e.getAsJsonObject(), r);
        }
        return Answer.html(r.host + r.path, "");
    }

    /** What a page computes from the store: the step rule, the user's points on the guides. */
    static String extra(Store s, Request r) {
        if (r.path.equals("/data/healthy.html")) {
            JsonObject h = s.data.getAsJsonObject("health");
            return "<p>每步" + str(h, "point") + "积分，满" + str(h, "limitp") + "步可兑换，最多计" + str(h, "max_steps")
                    + "步；今日积分池" + str(h, "total") + "，剩余" + surplus(s) + "。</p>";
        }
        JsonObject user = r.query("uid") == null ? null : s.find("users", "uid", r.query("uid"));
        return user != null && r.path.contains("guide") ? "<p>" + esc(str(user, "nick")) + "，您当前有" + str(user, "point") + "积分。</p>" : "";
    }

    /** The e-paper of the day: the headlines of the newest news. */
    static Answer ePaper(Store s, Request r) {
        StringBuilder html = new StringBuilder("<p>" + LocalDate.now() + "</p><ul>");
        for (JsonObject o : slice(Api.newest(s.table("news"), o -> true), 1, 8))
            html.append("<li><a href=\"").append(esc(str(o, "url"))).append("\">").append(esc(str(o, "title"))).append("</a></li>");
        return Answer.html(r.path.contains("evening") ? "晚报" : r.path.contains("morning") ? "早报" : "日报", html + "</ul>");
    }

    /** An item's page: its text and picture, its share data, and favourite and like links of the bridge. */
    static Answer itemPage(String table, JsonObject item, Request r) {
        String title = str(item, "title").isEmpty() ? str(item, "name") : str(item, "title");
        String img = str(item, "img").isEmpty() ? str(item, "imgs").split(",")[0] : str(item, "img");
        Map<String, String> kinds = new HashMap<>();
        kinds.put("news", "newsdetail");
        kinds.put("brokes", "brokedetail");
        kinds.put("photos", "micro_detail");
        kinds.put("activities", "activity_detail");
        kinds.put("shops", "shop_detail");
        String types = kinds.getOrDefault(table, str(item, "types").isEmpty() ? table : str(item, "types"));
        JsonObject fav = new JsonObject();
        fav.addProperty("attr", str(item, "id"));
        fav.addProperty("types", types);
        fav.addProperty("fav_state", "1");
        fav.addProperty("title", title);
        JsonObject ding = new JsonObject();
        ding.addProperty("types", "praise");
        StringBuilder html = new StringBuilder();
        if (!img.isEmpty())
            html.append("<p><img src=\"").append(esc(img)).append("\" width=\"100%\"></p>");
        for (String key : new String[] {"content", "address", "operate", "start_time", "source", "times"})
            if (!str(item, key).isEmpty())
                html.append("<p>").append(esc(str(item, key))).append("</p>");
        html.append(button("收藏", appLink(types, "collect", fav, null)));
        html.append(button("点赞", appLink(types, "ding", ding, null)));
        return bridgePage(title, html.toString(), share(str(item, "id"), title, str(item, "url"), img));
    }
}
