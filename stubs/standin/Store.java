// Part of the stand-in backend (see PortalServer): its state, a JSON tree seeded from
// stubs/standin/store.json and the store-*.json files beside it (each part's records; a table in
// several files gets all their records). Endpoints read and change it; nothing is written back.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Store {

    private static final String SEED = System.getProperty("standin.store", "stubs/standin/store.json");

    public final JsonObject data;

    Store(JsonObject data) {
        this.data = data;
    }

    static Store load() throws IOException {
        Path seed = Paths.get(SEED);
        Store store = new Store(read(seed));
        try (DirectoryStream<Path> parts = Files.newDirectoryStream(seed.toAbsolutePath().getParent(), "store-*.json")) {
            for (Path part : parts) {
                JsonObject more = read(part);
                for (String name : more.keySet())
                    if (more.get(name).isJsonArray())
                        store.table(name).addAll(more.getAsJsonArray(name));
                    else
                        store.data.add(name, more.get(name));
            }
        }
        return store;
    }

    private static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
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
