// Part of the stand-in backend (see PortalServer): the endpoints of what only the older generation's screens ask for (server-api.md §5).
package standin;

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
    }

    /** alia "user_<uid>"; tags the user's area and, for a merchant, "merchant". */
    static JsonObject pushTags(JsonObject user) {
        JsonObject body = new JsonObject();
        body.addProperty("alia", "user_" + str(user, "uid"));
        body.addProperty("tags", "area_" + str(user, "area") + (user.get("manage").getAsInt() > 0 ? ",merchant" : ""));
        return body;
    }
}
