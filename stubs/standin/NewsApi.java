// Part of the stand-in backend (see PortalServer): the endpoints of news: category lists, the article and topic pages, likes, favourites, photo sets, comments.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

public class NewsApi {

    static void register(PortalServer server) {
        Store s = server.store;
        // the article and topic pages, at each item's own url and at the default article url
        for (JsonObject news : Api.records(s.table("news"), o -> !Api.str(o, "url").isEmpty()))
            server.route(URI.create(Api.str(news, "url")).getPath(), r -> page(s, r, news));
        server.route("/index.php?r=article/Content/index", r -> {
            JsonObject news = s.find("news", "id", r.query("id"));
            return news == null ? Answer.html("文章不存在", "") : page(s, r, news);
        });
        server.route("/news/set_review.php", r -> ding(s, r));
        server.route("/user/fav.php", r -> favorite(s, r));
        server.route("/news/photos.php", r -> photos(s, r));
        server.route("/review/list.php", r -> comments(s, r));
        server.route("/review/review.php", r -> publish(server, r));
    }

    // ---- pages

    static Answer page(Store s, Request r, JsonObject news) {
        return "special".equals(Api.str(news, "types")) ? topicPage(s, r, news) : articlePage(s, r, news);
    }

    /**
     * The article: its text and pictures, the likes, dislikes and comments counted, and the bridge
     * messages of its buttons (like, dislike, favourite for the uid the url carries, picture
     * browser), of its share data and of its comment context.
     */
    static Answer articlePage(Store s, Request r, JsonObject news) {
        String id = Api.str(news, "id");
        String title = Api.str(news, "title");
        String uid = r.query("uid") == null ? "" : r.query("uid");
        String[] imgs = Api.str(news, "imgs").isEmpty() ? new String[0] : Api.str(news, "imgs").split(",");
        StringBuilder html = new StringBuilder();
        html.append("<p>").append(Api.str(news, "source")).append(" ").append(Api.str(news, "times")).append("</p>");
        html.append("<p>").append(Api.str(news, "content").isEmpty() ? title : Api.str(news, "content")).append("</p>");
        for (int i = 0; i < imgs.length; i++) {
            JsonObject browse = new JsonObject();
            browse.addProperty("imgurls", Api.str(news, "imgs"));
            browse.addProperty("position", String.valueOf(i));
            html.append("<p><img src=\"").append(imgs[i]).append("\" width=\"100%\" onclick=\"send(this)\" data-bridge=\"")
                    .append(bridge("newsdetail", "imagebrowser", browse, "")).append("\"></p>");
        }
        html.append("<p>赞 <span id=\"praise\">").append(likes(s, id, "praise")).append("</span> 踩 <span id=\"rustic\">")
                .append(likes(s, id, "rustic")).append("</span> 评论 <span id=\"review\">").append(commentCount(s, "news", id))
                .append("</span></p>");
        for (String ding : new String[] {"praise", "rustic"}) {
            JsonObject params = new JsonObject();
            params.addProperty("types", ding);
            html.append("<button onclick=\"send(this)\" data-bridge=\"").append(bridge("newsdetail", "ding", params, "ajaxding"))
                    .append("\">").append(ding.equals("praise") ? "赞" : "踩").append("</button> ");
        }
        boolean faved = findFavorite(s, uid, "news", id) != null;
        JsonObject collect = new JsonObject();
        collect.addProperty("attr", id);
        collect.addProperty("types", "news");
        collect.addProperty("fav_state", faved ? "1" : "0");
        collect.addProperty("title", title);
        html.append("<button id=\"fav\" onclick=\"send(this)\" data-bridge=\"").append(bridge("newsdetail", "collect", collect, "cb_collect"))
                .append("\">").append(faved ? "已收藏" : "收藏").append("</button>");
        JsonObject share = new JsonObject();
        share.addProperty("share_id", id);
        share.addProperty("share_title", title);
        share.addProperty("share_url", Api.str(news, "url"));
        share.addProperty("share_img", imgs.length > 0 ? imgs[0] : "");
        JsonObject common = new JsonObject();
        common.addProperty("types", "news");
        common.addProperty("title", title);
        common.addProperty("typename", "新闻");
        common.addProperty("img", imgs.length > 0 ? imgs[0] : "");
        common.addProperty("id", id);
        common.addProperty("review", String.valueOf(commentCount(s, "news", id)));
        html.append("<a id=\"share\" hidden data-bridge=\"").append(bridge("current", "share", share, "")).append("\"></a>");
        html.append("<a id=\"common\" hidden data-bridge=\"").append(bridge("current", "review", common, "")).append("\"></a>");
        html.append("<script>var share=").append(share).append(";var common=").append(common).append(";")
                .append("function send(e){WebViewJavascriptBridge.send(e.getAttribute('data-bridge'));}")
                .append("function share_info(s){send(document.getElementById('share'));}")
                .append("function review_info(c){send(document.getElementById('common'));}")
                .append("document.addEventListener('WebViewJavascriptBridgeReady',function(e){e.bridge.registerHandler('dytcb',function(data){")
                .append("var m=JSON.parse(data);")
                .append("if(m.cb=='ajaxding'){var n=document.getElementById(m.params.types);n.innerHTML=parseInt(n.innerHTML)+1;}")
                .append("else if(m.cb=='cb_collect'){var f=document.getElementById('fav');f.innerHTML=m.params.fav_state=='1'?'已收藏':'收藏';")
                .append("f.setAttribute('data-bridge',f.getAttribute('data-bridge').replace(/fav_state%22%3A%22[01]/,'fav_state%22%3A%22'+m.params.fav_state));}")
                .append("else if(m.cb=='changesize'){document.body.className=m.params.cname;}});});</script>");
        return Answer.html(title, html.toString());
    }

    /**
     * The topic: its articles, each opened through the bridge as its types says, and its share data.
     * The older topic screen (its web view's agent ends with the app's name and no version, where the
     * newer screens add "name/version") opens articles by
     * news_min_img or news_max_img, as the newer one does too, and photo sets by "photos".
     */
    static Answer topicPage(Store s, Request r, JsonObject topic) {
        String agent = r.headers.getOrDefault("user-agent", "");
        boolean old = !agent.substring(agent.lastIndexOf(';') + 1).contains("/");
        String id = Api.str(topic, "id");
        StringBuilder html = new StringBuilder("<ul>");
        for (JsonObject link : Api.records(s.table("news_special_items"), o -> id.equals(Api.str(o, "special_id")))) {
            JsonObject news = s.find("news", "id", Api.str(link, "news_id"));
            if (news == null)
                continue;
            String img = Api.str(news, "imgs").split(",")[0];
            JsonObject params = Api.jump(Api.str(news, "id"), Api.str(news, "title"), img, "", Api.str(news, "id"), Api.str(news, "url"));
            params.remove("types");
            String types = jumpTypes(news);
            if (types.equals("newsdetail"))
                types = "max_img".equals(Api.str(news, "types")) ? "news_max_img" : "news_min_img";
            else if (old && types.equals("news_photos"))
                types = "photos";
            html.append("<li><a onclick=\"send(this)\" data-bridge=\"").append(bridge(types, "", params, ""))
                    .append("\">").append(Api.str(news, "title")).append("</a></li>");
        }
        html.append("</ul>");
        JsonObject share = new JsonObject();
        share.addProperty("share_id", id);
        share.addProperty("share_title", Api.str(topic, "title"));
        share.addProperty("share_url", Api.str(topic, "url"));
        share.addProperty("share_img", Api.str(topic, "imgs").split(",")[0]);
        html.append("<a id=\"share\" hidden data-bridge=\"").append(bridge("current", "share", share, "")).append("\"></a>");
        html.append("<script>var share=").append(share).append(";")
                .append("function send(e){WebViewJavascriptBridge.send(e.getAttribute('data-bridge'));}")
                .append("function share_info(s){send(document.getElementById('share'));}</script>");
        return Answer.html(Api.str(topic, "title"), html.toString());
    }

    /** The jump types that open a news record's screen. */
    static String jumpTypes(JsonObject news) {
        switch (Api.str(news, "types")) {
            case "photos":
                return "news_photos";
            case "special":
                return "news_special";
            default:
                return "newsdetail";
        }
    }

    /** A bridge message as the app reads it (DefaultBridgeHandler), escaped for an HTML attribute. */
    static String bridge(String jumptype, String op, JsonObject params, String cb) {
        String link = "newsapp://app.example/?jumptype=" + jumptype + (op.isEmpty() ? "" : "&op=" + op)
                + "&params=" + URLEncoder.encode(params.toString(), StandardCharsets.UTF_8) + (cb.isEmpty() ? "" : "&cb=" + cb);
        return link.replace("&", "&amp;").replace("\"", "&quot;");
    }

    // ---- likes and favourites

    static int likes(Store s, String id, String ding) {
        JsonObject like = findLike(s, id, ding);
        return like == null ? 0 : like.get("count").getAsInt();
    }

    static JsonObject findLike(Store s, String id, String ding) {
        for (JsonObject o : Api.records(s.table("likes"), o -> "news".equals(Api.str(o, "types"))
                && id.equals(Api.str(o, "id")) && ding.equals(Api.str(o, "ding"))))
            return o;
        return null;
    }

    /** A like (praise) or dislike (rustic) of a news item, counted; body{num, types}. */
    static Answer ding(Store s, Request r) {
        String ding = r.query("types");
        String id = r.query("id");
        if (!"praise".equals(ding) && !"rustic".equals(ding))
            return Answer.fail("参数错误");
        if (s.find("news", "id", id) == null)
            return Answer.fail("新闻不存在");
        JsonObject like = findLike(s, id, ding);
        if (like == null) {
            like = new JsonObject();
            like.addProperty("types", "news");
            like.addProperty("id", id);
            like.addProperty("ding", ding);
            like.addProperty("count", 0);
            s.table("likes").add(like);
        }
        like.addProperty("count", like.get("count").getAsInt() + 1);
        JsonObject body = new JsonObject();
        body.addProperty("num", like.get("count").getAsString());
        body.addProperty("types", ding);
        return Answer.ok("praise".equals(ding) ? "点赞成功" : "踩成功", body);
    }

    static JsonObject findFavorite(Store s, String uid, String types, String id) {
        for (JsonObject o : Api.records(s.table("favorites"), o -> uid.equals(Api.str(o, "uid"))
                && types.equals(Api.str(o, "types")) && id.equals(Api.str(o, "id"))))
            return o;
        return null;
    }

    /** Adds (op=fav) or removes (op=dis_fav) the logged-in user's favourite; body{fav_state} as an integer. */
    static Answer favorite(Store s, Request r) {
        JsonObject user = Api.session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        String uid = Api.str(user, "uid");
        String types = r.query("types") == null ? "news" : r.query("types");
        String id = r.param("id");
        if (id == null || id.isEmpty())
            return Answer.fail("参数错误");
        JsonObject fav = findFavorite(s, uid, types, id);
        JsonObject body = new JsonObject();
        if ("dis_fav".equals(r.query("op"))) {
            if (fav != null)
                s.table("favorites").remove(fav);
            body.addProperty("fav_state", 0);
            return Answer.ok("取消收藏成功", body);
        }
        if (fav == null) {
            JsonObject news = "news".equals(types) ? s.find("news", "id", id) : null;
            fav = new JsonObject();
            fav.addProperty("uid", uid);
            fav.addProperty("types", types);
            fav.addProperty("id", id);
            fav.addProperty("title", r.param("title") == null ? "" : r.param("title"));
            fav.addProperty("url", news == null ? "" : Api.str(news, "url"));
            fav.addProperty("times", now());
            s.table("favorites").add(fav);
        }
        body.addProperty("fav_state", 1);
        return Answer.ok("收藏成功", body);
    }

    // ---- photo sets

    /** A news item's photos with captions: the new model {title, share, list} and the legacy {imgurl, reviews_count, common}. */
    static Answer photos(Store s, Request r) {
        JsonObject news = s.find("news", "id", r.query("id"));
        if (news == null)
            return Answer.fail("图集不存在");
        String id = Api.str(news, "id");
        JsonArray list = new JsonArray();
        for (JsonObject p : Api.records(s.table("news_photos"), o -> id.equals(Api.str(o, "news_id")))) {
            JsonObject o = new JsonObject();
            o.addProperty("img", Api.str(p, "img"));
            o.addProperty("content", Api.str(p, "content"));
            list.add(o);
        }
        String img = list.size() > 0 ? Api.str(list.get(0).getAsJsonObject(), "img") : "";
        JsonObject share = new JsonObject();
        share.addProperty("share_id", id);
        share.addProperty("share_title", Api.str(news, "title"));
        share.addProperty("share_url", Api.str(news, "url"));
        share.addProperty("share_img", img);
        JsonObject common = new JsonObject();
        common.addProperty("types", "news");
        common.addProperty("title", Api.str(news, "title"));
        common.addProperty("typename", "新闻");
        common.addProperty("img", img);
        common.addProperty("id", id);
        common.addProperty("review", String.valueOf(commentCount(s, "news", id)));
        JsonObject body = new JsonObject();
        body.addProperty("title", Api.str(news, "title"));
        body.add("share", share);
        body.add("list", list);
        body.addProperty("imgurl", "http://apimedia.portal.example/upload/news/");
        body.addProperty("reviews_count", String.valueOf(commentCount(s, "news", id)));
        body.add("common", common);
        return Answer.ok("", body);
    }

    // ---- comments

    static int commentCount(Store s, String types, String id) {
        return Api.records(s.table("comments"), c -> types.equals(Api.str(c, "types")) && id.equals(Api.str(c, "news_id"))).size();
    }

    /** The comments on an item (types, id), 10 a page, newest first, with the poster's nick and picture. */
    static Answer comments(Store s, Request r) {
        String types = r.query("types");
        String id = r.query("id");
        int page = Api.page(r);
        List<JsonObject> all = Api.newest(s.table("comments"), c -> Api.str(c, "types").equals(types) && Api.str(c, "news_id").equals(id));
        JsonArray list = new JsonArray();
        for (JsonObject c : Api.slice(all, page, 10)) {
            JsonObject user = s.find("users", "uid", Api.str(c, "uid"));
            JsonObject o = new JsonObject();
            o.addProperty("id", Api.str(c, "id"));
            o.addProperty("nick", user == null ? "网友" : Api.str(user, "nick"));
            o.addProperty("userimg", user == null ? "" : Api.str(user, "userimg"));
            o.addProperty("times", Api.str(c, "times"));
            o.addProperty("content", Api.str(c, "content"));
            o.add("imgs", c.has("imgs") ? c.getAsJsonArray("imgs").deepCopy() : new JsonArray());
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return Answer.json(Api.envelope(Api.maxpage(all.size(), page, 10), body));
    }

    /**
     * A comment of the logged-in user, published at once; its photos (multipart, any part name)
     * are kept and served at the urls the comment lists.
     */
    static Answer publish(PortalServer server, Request r) {
        Store s = server.store;
        JsonObject user = Api.session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        Multipart form = Multipart.read(r);
        Map<String, String> fields = form.fields;
        List<byte[]> files = form.files;
        String content = fields.containsKey("content") ? fields.get("content") : r.param("content");
        String id = fields.containsKey("id") ? fields.get("id") : r.param("id");
        if (content == null || content.trim().isEmpty())
            return Answer.fail("评论内容不能为空");
        if (id == null || id.isEmpty())
            return Answer.fail("参数错误");
        int next = 1;
        for (JsonObject c : Api.records(s.table("comments"), o -> true))
            next = Math.max(next, parseInt(Api.str(c, "id")) + 1);
        JsonArray imgs = new JsonArray();
        for (int i = 0; i < files.size(); i++) {
            String path = "/upload/review/" + next + "_" + (i + 1) + ".jpg";
            byte[] bytes = files.get(i);
            server.route(path, q -> new Answer(200, "image/jpeg", bytes));
            imgs.add("http://apimedia.portal.example" + path);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", String.valueOf(next));
        comment.addProperty("types", r.query("types") == null ? "news" : r.query("types"));
        comment.addProperty("news_id", id);
        comment.addProperty("uid", Api.str(user, "uid"));
        comment.addProperty("content", content);
        comment.add("imgs", imgs);
        comment.addProperty("times", now());
        s.table("comments").add(comment);
        return Answer.ok("评论成功", new JsonObject());
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Now, to the second, so that comments of one minute keep their order. */
    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
