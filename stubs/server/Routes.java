/*
 * The paths the stub server answers (see StubServer): the start-up and home-screen calls.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

class Routes {

    static void register(StubServer server) {
        IRoutes.register(server);
        GuideRoutes.register(server);
        BpbRoutes.register(server);
        ShopRoutes.register(server);
        GameRoutes.register(server);
        BodyRoutes.register(server);
        final Store store = server.store;

        server.route("POST", "/shopWs/v2/account/shopLogin", r -> {
            JsonObject account = findAccount(store, r.param("account"));
            if (account == null) {
                return Store.envelope(7, "账号不存在", null);
            }
            if (!account.get("password").getAsString().equalsIgnoreCase(r.param("pwd", ""))) {
                return Store.envelope(2, "密码错误", null);
            }
            account.addProperty("token", store.newToken());
            IRoutes.refreshSign(account);
            return Store.ok(publicAccount(account));
        });

        server.route("GET", "/shopWs/base/initData", r -> {
            JsonArray values = new JsonArray();
            values.add(nameValue("areaLatestVersion", latestVersion(store.rows("areas"))));
            values.add(nameValue("brandLatestVersion", latestVersion(store.rows("brands"))));
            for (JsonObject value : store.rows("initData")) {
                // a path on this server (the share links) goes out as an absolute address on it
                String v = value.get("value").getAsString();
                values.add(nameValue(value.get("name").getAsString(), v.startsWith("/") ? "http://" + r.headers.get("Host") + v : v));
            }
            return Store.ok(values);
        });

        server.route("GET", "/shopWs/base/latestAreaData", r -> Store.ok(newerThan(store.rows("areas"), r.param("version"))));

        server.route("GET", "/shopWs/base/lastestBrandData", r -> {
            // The app reads the category tree under the server's category_ keys.
            JsonArray brands = new JsonArray();
            for (JsonElement e : newerThan(store.rows("brands"), r.param("version"))) {
                JsonObject row = e.getAsJsonObject(), brand = new JsonObject();
                String[][] keys = {{"id", "category_id"}, {"parentId", "parent_category_id"}, {"level", "category_level"},
                        {"name", "category_name"}, {"imageUrl", "category_image"}, {"alias", "category_alias"},
                        {"orderNo", "category_order_no"}, {"status", "status"}, {"version", "version"}, {"isBrand", "is_brand"}};
                for (String[] key : keys) {
                    if (row.has(key[0])) {
                        brand.add(key[1], row.get(key[0]));
                    }
                }
                brands.add(brand);
            }
            return Store.ok(brands);
        });

        server.route("GET", "/shopWs/discount/account/([^/]+)/alterMessage", r -> {
            // The newest message for this account, or for everyone.
            List<JsonObject> messages = store.rows("alterMessages");
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject message = messages.get(i);
                if (!message.has("account") || message.get("account").getAsString().equals(r.group(1))) {
                    JsonObject answer = message.deepCopy();
                    answer.addProperty("imagePath", "http://" + r.headers.get("Host") + message.get("imagePath").getAsString());
                    answer.addProperty("staticHtml", "http://" + r.headers.get("Host") + message.get("staticHtml").getAsString());
                    return Store.ok(answer);
                }
            }
            return Store.envelope(1, "no message", null);
        });

        server.route("GET", "/shopWs/version/upgrade/?", r -> {
            JsonObject latest = null;
            for (JsonObject version : store.where("versions", "platform", r.param("platform", "android"))) {
                if (latest == null || version.get("versionNum").getAsInt() > latest.get("versionNum").getAsInt()) {
                    latest = version;
                }
            }
            if (latest == null) {
                return Store.envelope(1, "no version", null);
            }
            int current = r.intParam("versionNum", 0);
            JsonObject answer = latest.deepCopy();
            answer.addProperty("hasNewVersion", latest.get("versionNum").getAsInt() > current);
            answer.addProperty("hasForced", latest.get("forcedBelow").getAsInt() > current);
            for (String link : new String[]{"updateUrl", "patchUrl"}) {
                String path = latest.get(link).getAsString();
                answer.addProperty(link, path.startsWith("/") ? "http://" + r.headers.get("Host") + path : path);
            }
            return Store.ok(answer);
        });

        // The update's file that the version records name: bytes made here. The app keeps the SHA-1 of
        // what it downloaded and checks the file against it before installing.
        final byte[] updateApk = "stand-in update package\n".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        server.route("GET", "/files/app\\.apk", r -> new StubServer.Raw(200, "application/vnd.android.package-archive", updateApk));

        // The share icon and the shops' good-news page (HomeActivity), built from the guide's messages.
        server.route("GET", "/app_icon.png", r -> new StubServer.Raw(200, "image/png", GuideRoutes.png("app_icon")));
        server.route("GET", "/Public/upload/good_news.html", r -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>店铺好消息</title></head><body><h1>店铺好消息</h1><ul>");
            for (JsonObject message : store.rows("messages")) {
                html.append("<li>").append(message.get("title").getAsString()).append("</li>");
            }
            return new StubServer.Raw(200, "text/html; charset=utf-8",
                    html.append("</ul></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });

        server.route("GET", "/shopWs/discount/game/configure", r -> {
            JsonObject config = new JsonObject();
            JsonObject blocked = store.first("gameConfig", "channel", r.param("channelNumber", ""));
            config.addProperty("hasBlocked", blocked != null && blocked.get("hasBlocked").getAsBoolean());
            return Store.ok(config);
        });
    }

    static JsonObject findAccount(Store store, String login) {
        if (login == null) {
            return null;
        }
        for (String field : new String[]{"account", "name", "phone", "email"}) {
            JsonObject account = store.first("accounts", field, login);
            if (account != null) {
                return account;
            }
        }
        return null;
    }

    /** The account as the app sees it: everything but the password. */
    static JsonObject publicAccount(JsonObject account) {
        JsonObject copy = account.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonObject nameValue(String name, String value) {
        JsonObject pair = new JsonObject();
        pair.addProperty("name", name);
        pair.addProperty("value", value);
        return pair;
    }

    private static String latestVersion(List<JsonObject> rows) {
        long latest = 0;
        for (JsonObject row : rows) {
            latest = Math.max(latest, row.get("version").getAsLong());
        }
        return String.valueOf(latest);
    }

    private static JsonArray newerThan(List<JsonObject> rows, String version) {
        long since;
        try {
            since = version == null ? 0 : Long.parseLong(version.trim());
        } catch (NumberFormatException e) {
            since = 0;
        }
        JsonArray newer = new JsonArray();
        for (JsonObject row : rows) {
            if (row.get("version").getAsLong() > since) {
                newer.add(row);
            }
        }
        return newer;
    }
}
