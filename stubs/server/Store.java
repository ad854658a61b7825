/*
 * The server stand-in's in-memory store: tables of JSON objects, seeded from seed.json, plus the
 * SMS codes and tokens it hands out. Part of the stub server (see StubServer).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

    /** The seed files: seed.json, then one per part (seed-guide.json ...). */
    private static final String[] SEEDS = {"", "-i", "-guide", "-bpb", "-shop", "-game", "-body"};

    private final Map<String, JsonArray> tables = new HashMap<>();
    private final Map<String, Long> nextIds = new HashMap<>();
    /** Codes sent by SMS or e-mail, by "type:receiver". */
    public final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();

    public static Store seeded() {
        Store store = new Store();
        for (String part : SEEDS) {
            try (InputStream in = Store.class.getResourceAsStream("/server/seed" + part + ".json")) {
                if (in == null) {
                    continue;
                }
                JsonObject seed = StubServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
                for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                    for (JsonElement row : table.getValue().getAsJsonArray()) {
                        store.insert(table.getKey(), row.getAsJsonObject());
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the seed data", e);
            }
        }
        return store;
    }

    public JsonArray table(String name) {
        JsonArray table = tables.get(name);
        if (table == null) {
            table = new JsonArray();
            tables.put(name, table);
        }
        return table;
    }

    /** Adds a row; a row without an id gets the next free one. */
    public JsonObject insert(String table, JsonObject row) {
        long next = nextIds.containsKey(table) ? nextIds.get(table) : 1;
        if (!row.has("id")) {
            row.addProperty("id", next);
        }
        long id = row.get("id").getAsLong();
        nextIds.put(table, Math.max(next, id + 1));
        table(table).add(row);
        return row;
    }

    public List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : table(table)) {
            rows.add(element.getAsJsonObject());
        }
        return rows;
    }

    /** The rows whose field equals the value (compared as text). */
    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && value != null
                    && text(row.get(field)).equals(String.valueOf(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public JsonObject first(String table, String field, Object value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public boolean remove(String table, JsonObject row) {
        return table(table).remove(row);
    }

    /** A new code of the given length, kept for the receiver until it is used. */
    public String newCode(String type, String receiver) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(type + ":" + receiver, code);
        return code;
    }

    public boolean checkCode(String type, String receiver, String code) {
        return code != null && code.equals(codes.get(type + ":" + receiver));
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String text(JsonElement element) {
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /** The answer envelope the app parses: {result, message, data}. */
    public static JsonObject envelope(int result, String message, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("message", message);
        answer.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : StubServer.GSON.toJsonTree(data));
        return answer;
    }

    public static JsonObject ok(Object data) {
        return envelope(0, "success", data);
    }

    /** A page of rows (1-based page), answered with the total. */
    public static JsonObject page(List<JsonObject> rows, int page, int pageSize) {
        JsonArray slice = new JsonArray();
        int from = Math.max(0, (page - 1) * pageSize);
        for (int i = from; i < rows.size() && i < from + pageSize; i++) {
            slice.add(rows.get(i));
        }
        JsonObject answer = ok(slice);
        answer.add("total", new JsonPrimitive(rows.size()));
        return answer;
    }
}
