// Part of the stand-in backend (see PortalServer): the endpoints of what only the older generation's screens ask for (server-api.md §5).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.Api.str;

public class OldApi {

    static void register(PortalServer server) {
        Store s = server.store;
        // the old home's push set-up (A5): the logged-in user's alias and tags
        server.route("/user/push_tag.php", r -> {
            JsonObject user = Api.session(s, r);
            return user == null ? Answer.fail("请重新登录") : Answer.ok("", pushTags(user));
        });
        // the old services tab: a page of the services, by group
        server.route("/index.php?r=service/index/index", r -> servicesPage(s));
    }

    /** alia "user_<uid>"; tags the user's area and, for a merchant, "merchant". */
    static JsonObject pushTags(JsonObject user) {
        JsonObject body = new JsonObject();
        body.addProperty("alia", "user_" + str(user, "uid"));
        body.addProperty("tags", "area_" + str(user, "area") + (user.get("manage").getAsInt() > 0 ? ",merchant" : ""));
        return body;
    }

    static Answer servicesPage(Store s) {
        StringBuilder html = new StringBuilder();
        for (JsonElement e : s.table("services")) {
            JsonObject group = e.getAsJsonObject();
            html.append("<h4>").append(str(group, "title")).append("</h4><ul>");
            for (JsonElement c : group.getAsJsonArray("cat")) {
                JsonObject service = c.getAsJsonObject();
                html.append("<li><a href=\"").append(str(service, "source")).append("\">")
                        .append(str(service, "name")).append("</a></li>");
            }
            html.append("</ul>");
        }
        return Answer.html("便民服务", html.toString());
    }
}
