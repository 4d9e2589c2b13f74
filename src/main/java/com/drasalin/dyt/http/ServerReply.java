package com.drasalin.dyt.http;

import com.drasalin.dyt.notify.Event;
import com.drasalin.dyt.notify.EventCenter;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A server answer read from its envelope {status, msg, body}: status 1 is SUCCESS, other values go
 * through ServerCode.fromCode. An I/O failure gives NET_IO_ERROR and an unreadable answer
 * PARSE_ERROR, each with that code's message.
 *
 * request() is how the managers talk to the server: on a background thread it makes the call,
 * reads the answer, lets the manager make its event of it and sends the event, on success and on
 * failure alike.
 */
public class ServerReply {

    /** Makes the HTTP call; returns the answer's text. */
    public interface Call {
        String call() throws IOException;
    }

    /** Makes the event of a reply (null for none); reading the body may throw JsonParseException. */
    public interface EventMaker {
        Event make(ServerReply reply);
    }

    private static final Gson GSON = new Gson();
    private static final String CACHE_PREFIX = "server_cache_";

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "server-request");
        thread.setDaemon(true);
        return thread;
    });

    public final ServerCode code;
    public final String message;
    /** The whole answer, null when it could not be had. */
    public final JsonObject json;
    /** True when the answer is the cached copy of an earlier one. */
    public boolean fromCache;
    private final String text;

    private ServerReply(ServerCode code, String message, JsonObject json, String text) {
        this.code = code;
        this.message = message;
        this.json = json;
        this.text = text;
    }

    public boolean isSuccess() {
        return code == ServerCode.SUCCESS;
    }

    /** The body read as the given class or type; null when the answer has none. */
    public <T> T body(Type type) {
        JsonElement body = json == null ? null : json.get("body");
        if (body == null || body.isJsonNull())
            return null;
        return GSON.fromJson(body, type);
    }

    /** The body as a JSON object (an empty one when it is missing or no object). */
    public JsonObject bodyObject() {
        JsonElement body = json == null ? null : json.get("body");
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    public static ServerReply failure(ServerCode code) {
        return new ServerReply(code, code.toString(), null, null);
    }

    /** Reads an answer's envelope. */
    public static ServerReply read(String text) {
        try {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            JsonElement status = json.get("status");
            if (status == null || status.isJsonNull())
                return failure(ServerCode.PARSE_ERROR);
            ServerCode code = ServerCode.fromCode(status.getAsInt());
            JsonElement msg = json.get("msg");
            String message = msg != null && msg.isJsonPrimitive() ? msg.getAsString() : code.toString();
            return new ServerReply(code, message, json, text);
        } catch (RuntimeException e) {
            // not JSON, not an object, or a status that is no number
            return failure(ServerCode.PARSE_ERROR);
        }
    }

    public static void request(Call call, EventMaker maker) {
        request(null, call, maker);
    }

    /**
     * As request(call, maker); with a cacheKey a successful answer is kept, and a kept one is first
     * delivered as it is (fromCache true) before the call is made.
     */
    public static void request(final String cacheKey, final Call call, final EventMaker maker) {
        WORKERS.execute(() -> {
            if (cacheKey != null) {
                String cached = PreferenceHelper.getString(CACHE_PREFIX + cacheKey);
                if (cached != null && !cached.isEmpty()) {
                    ServerReply reply = read(cached);
                    reply.fromCache = true;
                    if (reply.isSuccess())
                        deliver(reply, maker);
                }
            }
            ServerReply reply;
            try {
                reply = read(call.call());
            } catch (IOException e) {
                reply = failure(ServerCode.NET_IO_ERROR);
            }
            if (deliver(reply, maker) && cacheKey != null)
                PreferenceHelper.putString(CACHE_PREFIX + cacheKey, reply.text);
        });
    }

    /** Sends the event made of the reply; true when it was a success whose body could be read. */
    private static boolean deliver(ServerReply reply, EventMaker maker) {
        Event event;
        boolean read = reply.isSuccess();
        try {
            event = maker.make(reply);
        } catch (RuntimeException e) {
            // the body is not shaped as the model (Gson's JsonParseException and the like)
            ServerReply unreadable = failure(ServerCode.PARSE_ERROR);
            unreadable.fromCache = reply.fromCache;
            event = maker.make(unreadable);
            read = false;
        }
        if (event != null)
            EventCenter.getInstance().send(event);
        return read;
    }
}
