// Part of the stand-in backend (see PortalServer): the endpoints of people's voice and street photos: lists, posts, uploads, tags, themes, my posts.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PeopleApi {

    static final String BROKE_PAGE = "http://api.citypaper.example/broke/show.php?id=";
    static final String PHOTO_PAGE = "http://app.portal.example/index.php?r=api/micro/index&id=";
    static final String FILES = "http://apimedia.portal.example/upload/file.php?name=";

    static void register(PortalServer server) {
        Store s = server.store;
        Map<String, byte[]> files = new HashMap<>();
        // people's voice: my reports, a new report (multipart, up to four photos), likes, the report's page
        server.route("/broke/mybroke.php", r -> myBroke(s, r));
        server.route("/broke/broke.php", r -> postBroke(s, r, files));
        server.route("/broke/set_broke.php", r -> count(s, "brokes", r));
        server.route("/broke/show.php", r -> brokePage(s, r));
        // street photos: tags, a tag's photos, a theme's photos, a user's photos, likes, upload, the photo's page
        server.route("/micro/tags.php", r -> tags(s));
        server.route("/micro/search.php", r -> tagPhotos(s, r));
        server.route("/micro/activity.php", r -> themePhotos(s, r));
        server.route("/micro/user.php", r -> userPhotos(s, r));
        server.route("/micro/set_micro.php", r -> count(s, "photos", r));
        server.route("/micro/upload.php", r -> upload(s, r, files));
        server.route("/index.php?r=api/micro/index", r -> photoPage(s, r));
        // the files uploaded, by the name their URL gives
        server.route("/upload/file.php", r -> files.containsKey(r.query("name"))
                ? new Answer(200, r.query("name").endsWith(".png") ? "image/png" : "image/jpeg", files.get(r.query("name")))
                : new Answer(404, "text/plain", "no such file".getBytes()));
    }

    // ---- people's voice

    /** A report as both list parsers read it: every key, imgs as an array and isimage. */
    static JsonObject brokeItem(JsonObject b) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"id", "content", "state", "address", "url", "times"})
            o.addProperty(key, Api.str(b, key));
        JsonArray imgs = b.getAsJsonArray("imgs");
        o.addProperty("isimage", imgs.size() > 0 ? "1" : "0");
        o.add("imgs", imgs.deepCopy());
        return o;
    }

    /** The user's own reports (uid in the query), 10 a page, with their number at the top and in body. */
    static Answer myBroke(Store s, Request r) {
        JsonObject user = s.find("users", "uid", r.param("uid"));
        if (user == null)
            return Answer.fail("请先登录");
        String uid = Api.str(user, "uid");
        int page = Api.page(r);
        List<JsonObject> all = Api.newest(s.table("brokes"), o -> uid.equals(Api.str(o, "uid")));
        JsonArray list = new JsonArray();
        for (JsonObject b : Api.slice(all, page, 10)) {
            JsonObject o = brokeItem(b);
            o.addProperty("mobile", Api.str(b, "mobile"));
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("count", all.size());
        body.add("list", list);
        JsonObject o = Api.envelope(Api.maxpage(all.size(), page, 10), body);
        o.addProperty("count", all.size());
        return Answer.json(o);
    }

    /** Files a report: content (8 characters at least), the poster (uid, "0" when anonymous), place, area and photos. */
    static Answer postBroke(Store s, Request r, Map<String, byte[]> files) {
        Multipart form = Multipart.read(r);
        String content = form.field("content").trim();
        if (content.length() < 8)
            return Answer.fail("发布内容不能少于8个字");
        JsonObject user = s.find("users", "uid", form.field("uid"));
        String id = nextId(s.table("brokes"), 201);
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("uid", user == null ? "0" : Api.str(user, "uid"));
        b.addProperty("mobile", form.field("mobile"));
        b.addProperty("content", content);
        b.addProperty("state", "0");
        b.addProperty("address", form.field("address").isEmpty() ? form.field("area_title") : form.field("address"));
        b.addProperty("lat", form.field("lat"));
        b.addProperty("lng", form.field("lng"));
        b.addProperty("area_id", form.field("area_id"));
        b.addProperty("area_title", form.field("area_title"));
        b.addProperty("times", now());
        JsonArray imgs = new JsonArray();
        for (int i = 0; i < form.files.size() && i < 4; i++)
            imgs.add(keep(files, "broke_" + id + "_" + (i + 1), form.files.get(i)));
        b.add("imgs", imgs);
        b.addProperty("praise", 0);
        b.addProperty("url", BROKE_PAGE + id);
        s.table("brokes").add(b);
        return Answer.ok("提交成功，正在审核中", null);
    }

    /** The report's page: its text, place, state, photos and likes. */
    static Answer brokePage(Store s, Request r) {
        JsonObject b = s.find("brokes", "id", r.query("id"));
        if (b == null)
            return Answer.html("详情", "<p>该爆料不存在</p>");
        String[] states = {"待处理", "处理中", "已办结"};
        int state = "1".equals(Api.str(b, "state")) ? 1 : "2".equals(Api.str(b, "state")) ? 2 : 0;
        StringBuilder html = new StringBuilder("<p>" + Api.str(b, "content") + "</p><p>" + Api.str(b, "address") + " "
                + Api.str(b, "times") + " " + states[state] + "</p>");
        for (int i = 0; i < b.getAsJsonArray("imgs").size(); i++)
            html.append("<img src=\"").append(b.getAsJsonArray("imgs").get(i).getAsString()).append("\" width=\"100%\">");
        html.append(likeLink("brokedetail", "brokeding", "关注", b));
        JsonArray imgs = b.getAsJsonArray("imgs");
        html.append(pageContext(s, "broke", "民声", b, Api.str(b, "content"), imgs.size() > 0 ? imgs.get(0).getAsString() : ""));
        return Answer.html("详情", html.toString());
    }

    // ---- street photos

    /** A photo as the lists read it (P, with praise beside love). */
    static JsonObject photoItem(Store s, JsonObject p) {
        JsonObject user = s.find("users", "uid", Api.str(p, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("id", Api.str(p, "id"));
        o.addProperty("picurl", Api.str(p, "picurl"));
        o.addProperty("width", p.get("width").getAsInt());
        o.addProperty("height", p.get("height").getAsInt());
        o.addProperty("nick", user == null ? "" : Api.str(user, "nick"));
        o.addProperty("address", Api.str(p, "address"));
        o.addProperty("love", Api.str(p, "love"));
        o.addProperty("praise", Api.str(p, "love"));
        o.addProperty("userimg", user == null ? "" : Api.str(user, "userimg"));
        o.addProperty("url", PHOTO_PAGE + Api.str(p, "id"));
        return o;
    }

    static JsonArray photoItems(Store s, List<JsonObject> photos) {
        JsonArray list = new JsonArray();
        for (JsonObject p : photos)
            list.add(photoItem(s, p));
        return list;
    }

    /** All tags, and the hot ones (with their ids, for both parsers). */
    static Answer tags(Store s) {
        JsonArray all = new JsonArray();
        JsonArray hot = new JsonArray();
        for (JsonObject t : Api.records(s.table("micro_tags"), o -> true)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.get("id").getAsInt());
            o.addProperty("content", Api.str(t, "content"));
            o.addProperty("hot", t.get("hot").getAsInt());
            all.add(o);
            if (t.get("hot").getAsInt() == 1)
                hot.add(o.deepCopy());
        }
        JsonObject body = new JsonObject();
        body.add("all", all);
        body.add("hot", hot);
        return Answer.ok("", body);
    }

    /** One tag's photos, 20 a page, newest first; maxpage also inside body. */
    static Answer tagPhotos(Store s, Request r) {
        JsonObject tag = s.find("micro_tags", "id", r.param("tag"));
        if (tag == null)
            return Answer.fail("该标签不存在");
        int page = Api.page(r);
        List<JsonObject> all = Api.newest(s.table("photos"), o -> Api.str(o, "tag").equals(Api.str(tag, "id")));
        JsonObject body = new JsonObject();
        body.addProperty("imgUrl", Api.str(s.data.getAsJsonObject("config"), "micro_img_url"));
        body.addProperty("tagname", Api.str(tag, "content"));
        body.addProperty("maxpage", Api.maxpage(all.size(), page, 20));
        body.add("list", photoItems(s, Api.slice(all, page, 20)));
        return Answer.json(Api.envelope(Api.maxpage(all.size(), page, 20), body));
    }

    /** One theme's photos (tid), 20 a page; the banner holds the themes, doing is this theme. */
    static Answer themePhotos(Store s, Request r) {
        JsonObject theme = s.find("micro_topics", "id", r.param("tid"));
        if (theme == null)
            return Answer.fail("该专题不存在");
        int page = Api.page(r);
        List<JsonObject> all = Api.newest(s.table("photos"), o -> Api.str(o, "tid").equals(Api.str(theme, "id")));
        JsonArray banner = new JsonArray();
        for (JsonObject t : Api.records(s.table("micro_topics"), o -> true))
            banner.add(Api.jump(Api.str(t, "id"), Api.str(t, "title"), Api.str(t, "img"), "micro_theme", Api.str(t, "id"), Api.str(t, "url")));
        JsonObject body = new JsonObject();
        body.addProperty("imgUrl", Api.str(s.data.getAsJsonObject("config"), "micro_img_url"));
        body.add("list", photoItems(s, Api.slice(all, page, 20)));
        body.add("banner", banner);
        body.add("doing", Api.jump(Api.str(theme, "id"), Api.str(theme, "title"), Api.str(theme, "img"), "url", "", Api.str(theme, "url")));
        return Answer.json(Api.envelope(Api.maxpage(all.size(), page, 20), body));
    }

    /** One user's photos (uid in the query), 20 a page, with the user and their number. */
    static Answer userPhotos(Store s, Request r) {
        JsonObject user = s.find("users", "uid", r.param("uid"));
        if (user == null)
            return Answer.fail("该用户不存在");
        int page = Api.page(r);
        List<JsonObject> all = Api.newest(s.table("photos"), o -> Api.str(o, "uid").equals(Api.str(user, "uid")));
        JsonObject u = new JsonObject();
        u.addProperty("count", all.size());
        u.addProperty("userimg", Api.str(user, "userimg"));
        u.addProperty("nick", Api.str(user, "nick"));
        JsonObject body = new JsonObject();
        body.addProperty("count", all.size());
        body.add("user", u);
        body.add("list", photoItems(s, Api.slice(all, page, 20)));
        return Answer.json(Api.envelope(Api.maxpage(all.size(), page, 20), body));
    }

    /** A new photo of the logged-in user: the picture (part picurl), its text (6 characters at least), tag and place. */
    static Answer upload(Store s, Request r, Map<String, byte[]> files) {
        JsonObject user = Api.session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        Multipart form = Multipart.read(r);
        if (form.files.isEmpty())
            return Answer.fail("请先选择照片");
        String content = form.field("content").trim();
        if (content.length() < 6)
            return Answer.fail("描述信息不能小于6个字");
        JsonObject tag = s.find("micro_tags", "id", form.field("tag"));
        if (tag == null)
            return Answer.fail("请选择标签");
        String id = nextId(s.table("photos"), 601);
        byte[] picture = form.files.get(0);
        int width = 640, height = 480;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (Exception e) {
            // not an image the JVM reads: the usual size
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("uid", Api.str(user, "uid"));
        p.addProperty("tag", tag.get("id").getAsInt());
        p.addProperty("picurl", keep(files, "micro_" + id, picture));
        p.addProperty("width", width);
        p.addProperty("height", height);
        p.addProperty("address", form.field("address"));
        p.addProperty("lat", form.field("lat"));
        p.addProperty("lng", form.field("lng"));
        p.addProperty("content", content);
        p.addProperty("love", 0);
        p.addProperty("times", now());
        s.table("photos").add(p);
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        body.addProperty("picurl", Api.str(p, "picurl"));
        return Answer.ok("上传成功", body);
    }

    /** The photo's page: the picture, its text, place, poster and likes. */
    static Answer photoPage(Store s, Request r) {
        JsonObject p = s.find("photos", "id", r.query("id"));
        if (p == null)
            return Answer.html("照片详情", "<p>该照片不存在</p>");
        JsonObject user = s.find("users", "uid", Api.str(p, "uid"));
        JsonObject tag = s.find("micro_tags", "id", Api.str(p, "tag"));
        // the poster and the tag open the user's photos and the tag's photos through the bridge
        JsonObject poster = Api.jump(Api.str(p, "uid"), user == null ? "" : Api.str(user, "nick"), "", "micro_user", Api.str(p, "uid"), "");
        poster.addProperty("source", "micro_user");
        JsonObject tagged = tag == null ? null : Api.jump(Api.str(tag, "id"), Api.str(tag, "content"), "", "micro_tag", Api.str(tag, "id"), "");
        return Answer.html("照片详情", "<img src=\"" + Api.str(p, "picurl") + "\" width=\"100%\"><p>" + Api.str(p, "content")
                + "</p><p><a id=\"poster\" onclick=\"bridgeSend(this)\" data-bridge=\"" + NewsApi.bridge("micro_user", "", poster, "") + "\">"
                + (user == null ? "" : Api.str(user, "nick")) + "</a> · " + Api.str(p, "address") + " · " + Api.str(p, "times")
                + (tag == null ? "" : " <a id=\"tag\" onclick=\"bridgeSend(this)\" data-bridge=\"" + NewsApi.bridge("micro_tag", "", tagged, "")
                + "\">#" + Api.str(tag, "content") + "</a>") + "</p>"
                + likeLink("micro_detail", "microding", "赞", p)
                + pageContext(s, "micro", "随手拍", p, Api.str(p, "content"), Api.str(p, "picurl")));
    }

    // ---- shared

    /** A like (types=praise, or another kind) of a record: its count of that kind goes up by one. */
    static Answer count(Store s, String table, Request r) {
        JsonObject o = s.find(table, "id", r.param("id"));
        if (o == null)
            return Answer.fail("内容不存在");
        String types = r.param("types") == null || r.param("types").isEmpty() ? "praise" : r.param("types");
        String field = table.equals("photos") && types.equals("praise") ? "love" : types;
        int n = Api.str(o, field).isEmpty() ? 0 : Integer.parseInt(Api.str(o, field));
        o.addProperty(field, n + 1);
        return Answer.ok("操作成功", null);
    }

    /** The like count and a link that asks the app (bridge op=ding) to like the record. */
    static String likeLink(String jumptype, String cb, String word, JsonObject o) {
        String field = cb.equals("microding") ? "love" : "praise";
        String count = Api.str(o, field).isEmpty() ? "0" : Api.str(o, field);
        String message = "newsapp://app.example/?jumptype=" + jumptype + "&op=ding&params=%7B%22types%22%3A%22praise%22%7D&cb=" + cb;
        return "<p><a href=\"javascript:void(0)\" onclick=\"window.WebViewJavascriptBridge&&WebViewJavascriptBridge.send('"
                + message + "')\">" + word + "</a> <span id=\"count\">" + count + "</span></p>"
                + "<script>function " + cb + "(){var c=document.getElementById('count');c.innerHTML=parseInt(c.innerHTML)+1;}"
                + "function fav_info(){}var fav={};</script>";
    }

    /**
     * What the page tells the app through the bridge when asked (review_info, share_info): the
     * comment context (types, id, title, comments counted) that the comment screens use, and the
     * share data.
     */
    static String pageContext(Store s, String types, String typename, JsonObject o, String title, String img) {
        String id = Api.str(o, "id");
        JsonObject common = new JsonObject();
        common.addProperty("types", types);
        common.addProperty("title", title);
        common.addProperty("typename", typename);
        common.addProperty("img", img);
        common.addProperty("id", id);
        common.addProperty("review", String.valueOf(Api.records(s.table("comments"),
                c -> types.equals(Api.str(c, "types")) && id.equals(Api.str(c, "news_id"))).size()));
        JsonObject share = new JsonObject();
        share.addProperty("share_id", id);
        share.addProperty("share_title", title);
        share.addProperty("share_url", Api.str(o, "url").isEmpty() ? PHOTO_PAGE + id : Api.str(o, "url"));
        share.addProperty("share_img", img);
        share.addProperty("share_op", types);
        return "<a id=\"common\" hidden data-bridge=\"" + NewsApi.bridge("current", "review", common, "") + "\"></a>"
                + "<a id=\"share\" hidden data-bridge=\"" + NewsApi.bridge("current", "share", share, "") + "\"></a>"
                + "<script>var common=" + common + ",share=" + share + ";"
                + "function bridgeSend(e){window.WebViewJavascriptBridge&&WebViewJavascriptBridge.send(e.getAttribute('data-bridge'));}"
                + "function review_info(c){bridgeSend(document.getElementById('common'));}"
                + "function share_info(s){bridgeSend(document.getElementById('share'));}</script>";
    }

    /** Keeps an uploaded file and gives the URL it is served back at. */
    static String keep(Map<String, byte[]> files, String name, byte[] bytes) {
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String file = name + (png ? ".png" : ".jpg");
        files.put(file, bytes);
        return FILES + file;
    }

    /** One more than the largest numeric id of the table (first when it is empty). */
    static String nextId(JsonArray table, int first) {
        int max = first - 1;
        for (JsonObject o : Api.records(table, o -> true))
            max = Math.max(max, Integer.parseInt(Api.str(o, "id")));
        return String.valueOf(max + 1);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
