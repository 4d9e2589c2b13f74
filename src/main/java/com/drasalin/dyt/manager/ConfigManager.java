package com.drasalin.dyt.manager;

import com.drasalin.dyt.domain.IndexInfo;
import com.drasalin.dyt.event.IndexLoadedEvent;
import com.drasalin.dyt.event.LoadFailEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.http.ServerReply;
import com.drasalin.dyt.notify.EventCenter;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * The app's start-up configuration, the home page, and data the home page submits.
 */
public class ConfigManager {

    private static final String HOST = "http://api-main.example";

    private static ConfigManager instance;

    public static synchronized ConfigManager getInstance() {
        if (instance == null)
            instance = new ConfigManager();
        return instance;
    }

    /** Fetches the configuration; the news categories are kept as "news_cate_content" for the news tab. */
    public void requestConfig() {
        ServerReply.request(() -> HttpHelper.get(HOST + "/data/config.php", null), reply -> {
            if (reply.isSuccess()) {
                JsonElement cates = reply.bodyObject().get("news_cate");
                if (cates != null && cates.isJsonArray() && cates.getAsJsonArray().size() > 0)
                    PreferenceHelper.putString("news_cate_content", cates.toString());
            }
            return null;
        });
    }

    /**
     * Loads the home page. The first load (refresh false) shows the last home page kept first
     * (fromCache), then the fresh one; a refresh only fetches.
     */
    public void loadIndex(boolean refresh) {
        ServerReply.request(refresh ? null : "index", () -> HttpHelper.get("http://api.portal.example/index.php", null),
                reply -> {
                    IndexLoadedEvent event = new IndexLoadedEvent();
                    if (reply.isSuccess())
                        event.indexInfo = reply.body(IndexInfo.class);
                    event.code = reply.code;
                    event.message = reply.message;
                    event.fromCache = reply.fromCache;
                    return event;
                });
    }

    /** Submits the data a page handed over (a JSON object) as a form. */
    public void submit(final String data) {
        final Map<String, String> form = HttpHelper.params();
        try {
            JsonObject fields = JsonParser.parseString(data).getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : fields.entrySet())
                form.put(field.getKey(), field.getValue().isJsonPrimitive()
                        ? field.getValue().getAsString() : field.getValue().toString());
        } catch (RuntimeException e) {
            // no JSON object: nothing that could be sent
            LoadFailEvent event = new LoadFailEvent();
            event.code = ServerCode.PARSE_ERROR;
            event.message = ServerCode.PARSE_ERROR.toString();
            EventCenter.getInstance().send(event);
            return;
        }
        ServerReply.request(() -> HttpHelper.post(HOST + "/data/submit.php", form), reply -> {
            LoadFailEvent event = new LoadFailEvent();
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }
}
