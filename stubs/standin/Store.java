// Part of the stand-in backend (see PortalServer): its state, a JSON tree seeded from
// stubs/standin/store.json. Endpoints read and change it; nothing is written back to the file.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Store {

    private static final String SEED = System.getProperty("standin.store", "stubs/standin/store.json");

    public final JsonObject data;

    Store(JsonObject data) {
        this.data = data;
    }

    static Store load() throws IOException {
        return new Store(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** A list of records by name; an empty one is made on first use. */
    public JsonArray table(String name) {
        if (!data.has(name))
            data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The record of a table whose field has the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value))
                return o;
        }
        return null;
    }
}
