/*
 * The stub server's paths for the game centre (/gameService/game_center) and its points-pay SDK
 * (/norvivikGame). Part of the stub server (see StubServer). Tables, seeded from seed-game.json:
 * games (H5 little games with "h5", SDK games with a package file; "key"/"cpid" for a game that
 * calls the SDK), gameFiles (download files, their bytes made here), gameAds, gameDiscuss,
 * gamePlayers (dyId, points "present"), gamePlayed, gameOwned, gamePayments, gameAccess, and the
 * SDK's gameActivitys, gameLevels, gameScores, gameRewards, gameLogins, gameOperators,
 * gameAuthorizers. Pages are 0-based, as the app counts them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class GameRoutes {

    private static final String BASE = "/gameService/game_center";
    /** The secret the app's SysApplication derives a player's token from: MD5(dyId + MD5(secret)). */
    private static final String TOKEN_SECRET = "YOUR_TOKEN_SECRET";

    static void register(StubServer server) {
        final Store store = server.store;

        // ---- the game centre

        server.route("GET", BASE + "/game_list", r -> {
            boolean hot = "1".equals(r.param("isHot"));
            List<JsonObject> games = new ArrayList<>();
            for (JsonObject g : store.rows("games")) {
                if (!flag(g, "h5") && (!hot || flag(g, "hot"))) {
                    games.add(g);
                }
            }
            games.sort(hot ? Comparator.comparingDouble((JsonObject g) -> -num(g, "downloadCount")) : NEWEST);
            return Store.ok(infos(r, store, page(r, games, "startPage", "totalEachPage"), player(store, r.param("dyId"))));
        });

        server.route("GET", BASE + "/game_newest_html", r -> {
            List<JsonObject> games = store.where("games", "h5", true);
            games.sort(NEWEST);
            return Store.ok(infos(r, store, page(r, games, "startPage", "totalEachPage"), null));
        });

        server.route("GET", BASE + "/player_own_html", r -> {
            // the H5 games the player opened, the latest first, each once
            List<JsonObject> games = new ArrayList<>();
            List<JsonObject> played = store.where("gamePlayed", "dyId", r.param("dyId"));
            played.sort(Comparator.comparing((JsonObject p) -> str(p, "time")).reversed());
            for (JsonObject p : played) {
                JsonObject g = store.first("games", "id", str(p, "gid"));
                if (g != null && !games.contains(g)) {
                    games.add(g);
                }
            }
            return Store.ok(infos(r, store, games, player(store, r.param("dyId"))));
        });

        server.route("GET", BASE + "/game_detail", r -> {
            JsonObject g = store.first("games", "id", r.param("gid"));
            return g == null ? Store.envelope(1, "游戏不存在", null) : Store.ok(info(r, store, g, player(store, r.param("dyId"))));
        });

        server.route("GET", BASE + "/game_discuss", r -> {
            List<JsonObject> comments = store.where("gameDiscuss", "gid", r.param("gid"));
            comments.sort(NEWEST);
            JsonArray out = new JsonArray();
            for (JsonObject c : page(r, comments, "startPage", "totalEachPage")) {
                JsonObject o = new JsonObject();
                o.addProperty("content", str(c, "content"));
                o.addProperty("nickname", nickName(store, str(c, "dyId"), str(c, "nickname")));
                o.addProperty("createDate", str(c, "createDate"));
                o.add("picHds", images(r, c.get("pics")));
                out.add(o);
            }
            return Store.ok(out);
        });

        server.route("GET", BASE + "/ad_list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject ad : store.rows("gameAds")) {
                JsonObject o = new JsonObject();
                o.addProperty("img", image(r, str(ad, "img")));
                o.addProperty("url", url(r, str(ad, "url")));
                o.addProperty("type", (int) num(ad, "type"));
                o.addProperty("gid", (int) num(ad, "gid"));
                out.add(o);
            }
            return Store.ok(out);
        });

        server.route("GET", BASE + "/player_present", r -> {
            JsonObject player = player(store, r.param("dyId"));
            return player == null ? Store.envelope(2, "玩家不存在", null) : Store.ok(String.valueOf((long) num(player, "present")));
        });

        server.route("GET", BASE + "/player_info", r -> {
            String dyId = r.param("dyId");
            JsonObject player = player(store, dyId);
            if (player == null) {
                return Store.envelope(2, "玩家不存在", null);
            }
            List<JsonObject> own = new ArrayList<>();
            for (JsonObject g : store.rows("games")) {
                if (paid(store, dyId, g) || store.where("gameOwned", "dyId", dyId).stream().anyMatch(o -> str(o, "gid").equals(str(g, "id")))) {
                    own.add(g);
                }
            }
            JsonObject account = store.first("accounts", "account", dyId);
            String avatar = account == null ? null : str(account, "imagePath");
            JsonObject o = new JsonObject();
            o.addProperty("nickName", nickName(store, dyId, str(player, "nickName")));
            o.addProperty("present", (long) num(player, "present"));
            o.addProperty("imageUrl", avatar == null || avatar.isEmpty() ? image(r, "avatar-" + dyId) : url(r, avatar));
            o.add("ownGames", infos(r, store, own, player));
            return Store.ok(o);
        });

        server.route("PUT", BASE + "/access", r -> {
            // the device's report of who uses it; the latest report is kept last
            JsonObject report = r.json();
            String device = str(report, "uniqueIdentifier");
            JsonObject access = store.first("gameAccess", "uniqueIdentifier", device);
            if (access != null) {
                store.remove("gameAccess", access);
            }
            access = new JsonObject();
            access.addProperty("uniqueIdentifier", device);
            access.addProperty("dyId", str(report, "dyId"));
            access.addProperty("time", now());
            store.insert("gameAccess", access);
            return Store.ok(null);
        });

        server.route("GET", BASE + "/download", r -> {
            // a package download started (CustomButton)
            JsonObject g = store.first("games", "id", r.param("gid"));
            if (g == null) {
                return Store.envelope(1, "游戏不存在", null);
            }
            g.addProperty("downloadCount", (long) num(g, "downloadCount") + 1);
            return Store.ok(null);
        });

        server.route("POST", BASE + "/download", r -> {
            // an H5 game opened in the WebView: the report names only the game, so the play goes
            // to the player of the device whose access report came last
            JsonObject g = store.first("games", "id", r.param("gid"));
            if (g == null) {
                return Store.envelope(1, "游戏不存在", null);
            }
            g.addProperty("enterCount", (long) num(g, "enterCount") + 1);
            List<JsonObject> access = store.rows("gameAccess");
            String dyId = access.isEmpty() ? null : str(access.get(access.size() - 1), "dyId");
            if (flag(g, "h5") && player(store, dyId) != null) {
                JsonObject played = new JsonObject();
                played.addProperty("dyId", dyId);
                played.addProperty("gid", (long) num(g, "id"));
                played.addProperty("time", now());
                store.insert("gamePlayed", played);
            }
            return Store.ok(null);
        });

        server.route("GET", BASE + "/files/(\\d+)\\.apk", r -> {
            JsonObject file = store.first("gameFiles", "id", r.group(1));
            if (file == null) {
                return new StubServer.Raw(404, "text/plain", new byte[0]);
            }
            return ranged(header(r, "Range"), "application/vnd.android.package-archive", fileBytes(file));
        });

        server.route("GET", BASE + "/images/([\\w-]+)\\.png", r -> new StubServer.Raw(200, "image/png", png(r.group(1))));

        server.route("GET", BASE + "/h5/(\\d+)", r -> {
            JsonObject g = store.first("games", "id", r.group(1));
            if (g == null || !flag(g, "h5")) {
                return new StubServer.Raw(404, "text/plain", new byte[0]);
            }
            String name = html(str(g, "gname"));
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + name + "</title></head><body style=\"text-align:center;color:#222;background:#fff\"><h2>" + name
                    + "</h2><p>" + html(str(g, "description")) + "</p><button style=\"font-size:28px;padding:16px 40px\""
                    + " onclick=\"this.textContent=++n\">0</button><script>var n=0;</script></body></html>";
            return new StubServer.Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });

        // ---- the SDK: every call names its game by key, cpid and gid

        server.route("POST", "/norvivikGame/player/pay", r -> {
            if (sdkGame(store, r) == null) {
                return Store.envelope(1, "无效的游戏标识", null);
            }
            JsonObject payment = StubServer.GSON.getAdapter(JsonObject.class).fromJson(r.param("payment", "{}")); // strict JSON
            String dyId = str(payment, "dyId");
            JsonObject player = player(store, dyId);
            if (player == null || !md5(dyId + md5(TOKEN_SECRET)).equals(r.param("token"))) {
                return Store.envelope(2, "用户未登录", null);
            }
            JsonObject g = str(payment, "pid") == null ? null : store.first("games", "pid", str(payment, "pid"));
            if (g == null || num(g, "pid") < 0) {
                return Store.envelope(1, "计费点不存在", null);
            }
            if (paid(store, dyId, g)) {
                return Store.envelope(4, "已经付费", null);
            }
            long cost = Math.round(num(g, "price") * 1000);
            if (cost > available(store, g, player)) {
                return Store.envelope(3, "可用赠点不足", null);
            }
            player.addProperty("present", (long) num(player, "present") - cost);
            JsonObject pay = new JsonObject();
            pay.addProperty("dyId", dyId);
            pay.addProperty("gid", (long) num(g, "id"));
            pay.addProperty("pid", (long) num(g, "pid"));
            pay.addProperty("present", cost);
            pay.addProperty("price", num(g, "price"));
            pay.addProperty("userDefined", str(payment, "userDefined"));
            pay.addProperty("date", now());
            store.insert("gamePayments", pay);
            pay.addProperty("orderNumber", now().replaceAll("\\D", "") + pay.get("id").getAsLong());
            JsonObject info = new JsonObject();
            info.addProperty("orderNumber", str(pay, "orderNumber"));
            info.addProperty("totalPresent", (long) num(player, "present"));
            info.addProperty("dayAvailable", available(store, g, player));
            info.addProperty("monthAvailable", Math.max(0, (long) num(g, "monthLimit") - spent(store, dyId, g, now().substring(0, 7))));
            info.addProperty("userDefined", str(payment, "userDefined"));
            return Store.ok(info);
        });

        server.route("POST", "/norvivikGame/game/upload_data", r -> {
            JsonObject game = sdkGame(store, r);
            if (game == null) {
                return Store.envelope(1, "无效的游戏标识", null);
            }
            JsonObject data = StubServer.GSON.fromJson(r.param("upload_data", "{}"), JsonObject.class);
            String gid = str(game, "id");
            JsonElement login = data.get("login_data");
            if (login != null && login.isJsonObject()) {
                JsonObject row = login.getAsJsonObject().deepCopy();
                row.addProperty("gid", gid);
                store.insert("gameLogins", row);
                String dyId = str(row, "dy_id");
                if (player(store, dyId) != null && store.where("gameOwned", "dyId", dyId).stream().noneMatch(o -> gid.equals(str(o, "gid")))) {
                    JsonObject own = new JsonObject();
                    own.addProperty("dyId", dyId);
                    own.addProperty("gid", gid);
                    store.insert("gameOwned", own);
                }
            }
            for (JsonObject s : list(data.get("game_scores"))) {
                if (player(store, str(s, "dy_id")) == null) {
                    continue;
                }
                JsonObject best = null;
                for (JsonObject old : store.where("gameScores", "gid", gid)) {
                    if (str(old, "phid").equals(str(s, "phid")) && str(old, "dyId").equals(str(s, "dy_id"))) {
                        best = old;
                    }
                }
                if (best == null) {
                    best = new JsonObject();
                    best.addProperty("gid", gid);
                    best.addProperty("phid", str(s, "phid"));
                    best.addProperty("dyId", str(s, "dy_id"));
                    store.insert("gameScores", best);
                }
                best.addProperty("score", (long) Math.max(num(best, "score"), num(s, "score")));
            }
            for (JsonObject operator : list(data.get("game_operators"))) {
                operator.addProperty("gid", gid);
                store.insert("gameOperators", operator.deepCopy());
            }
            return Store.envelope(0, "上传成功", null);
        });

        server.route("GET", "/norvivikGame/game/download_init_data", r -> {
            JsonObject game = sdkGame(store, r);
            if (game == null) {
                return Store.envelope(1, "无效的游戏标识", null);
            }
            JsonArray activitys = new JsonArray();
            for (JsonObject a : store.where("gameActivitys", "gid", str(game, "id"))) {
                activitys.add(pick(a, "id", "name", "content", "type"));
            }
            JsonArray rankings = new JsonArray();
            for (JsonObject level : store.where("gameLevels", "gid", str(game, "id"))) {
                rankings.add(pick(level, "phid", "name"));
            }
            JsonArray authorizes = new JsonArray();
            String download = null;
            for (JsonObject app : store.rows("gameAuthorizers")) {
                authorizes.add(pick(app, "appName", "auPath"));
                download = download != null ? download : url(r, BASE + "/files/" + str(app, "file") + ".apk");
            }
            JsonObject data = new JsonObject();
            data.add("game_activitys", activitys);
            data.add("rankings", rankings);
            data.addProperty("defaultAuDownload", download);
            data.add("appAuthorizes", authorizes);
            return Store.ok(data);
        });

        server.route("GET", "/norvivikGame/game/rankings", r -> {
            JsonObject game = sdkGame(store, r);
            if (game == null) {
                return Store.envelope(1, "无效的游戏标识", null);
            }
            List<JsonObject> scores = new ArrayList<>();
            for (JsonObject s : store.where("gameScores", "gid", str(game, "id"))) {
                if (str(s, "phid").equals(r.param("phid"))) {
                    scores.add(s);
                }
            }
            scores.sort(Comparator.comparingDouble((JsonObject s) -> -num(s, "score")));
            JsonArray out = new JsonArray();
            for (JsonObject s : page(r, scores, "start_page", "total_each_page")) {
                JsonObject o = new JsonObject();
                o.addProperty("nickName", nickName(store, str(s, "dyId"), null));
                o.addProperty("dy_id", Long.parseLong(str(s, "dyId")));
                o.addProperty("score", (long) num(s, "score"));
                out.add(o);
            }
            return Store.ok(out);
        });

        server.route("POST", "/norvivikGame/player/finish_activity", r -> {
            JsonObject game = sdkGame(store, r);
            if (game == null) {
                return Store.envelope(1, "无效的游戏标识", null);
            }
            JsonObject player = player(store, r.param("dy_id"));
            if (player == null) {
                return Store.envelope(2, "用户未登录", null);
            }
            JsonObject done = StubServer.GSON.fromJson(r.param("finish_activity", "{}"), JsonObject.class);
            JsonObject activity = null;
            for (JsonObject a : store.where("gameActivitys", "gid", str(game, "id"))) {
                activity = str(a, "id").equals(str(done, "id")) ? a : activity;
            }
            if (activity == null) {
                return Store.envelope(1, "活动不存在", null);
            }
            JsonObject reward = pick(activity, "name", "content");
            reward.addProperty("reward_type", (int) num(done, "type"));
            reward.addProperty("gid", str(game, "id"));
            reward.addProperty("dyId", r.param("dy_id"));
            reward.addProperty("present", (long) num(activity, "present"));
            reward.addProperty("date", now());
            store.insert("gameRewards", reward);
            player.addProperty("present", (long) (num(player, "present") + num(activity, "present")));
            return Store.envelope(0, "活动已完成", null);
        });

        server.route("POST", "/norvivikGame/player/user_data", r -> {
            JsonObject game = sdkGame(store, r);
            if (game == null) {
                return Store.envelope(1, "无效的游戏标识", null);
            }
            String dyId = r.param("dy_id");
            JsonObject player = player(store, dyId);
            if (player == null) {
                return Store.envelope(2, "用户未登录", null);
            }
            JsonArray rewards = new JsonArray();
            for (JsonObject reward : store.where("gameRewards", "dyId", dyId)) {
                if (str(reward, "gid").equals(str(game, "id"))) {
                    rewards.add(pick(reward, "reward_type", "name", "content"));
                }
            }
            JsonObject wallet = new JsonObject();
            wallet.addProperty("present_total", (long) num(player, "present"));
            wallet.addProperty("present_use_in_game", available(store, game, player));
            JsonObject data = new JsonObject();
            data.add("rewards", rewards);
            data.add("wallet", wallet);
            return Store.ok(data);
        });
    }

    private static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "createDate")))
            .thenComparingDouble(o -> num(o, "id")).reversed();

    /** The player with this id; an account of the platform that has not played yet becomes one with no points. */
    private static JsonObject player(Store store, String dyId) {
        if (dyId == null || dyId.isEmpty()) {
            return null;
        }
        JsonObject player = store.first("gamePlayers", "dyId", dyId);
        if (player == null && store.first("accounts", "account", dyId) != null) {
            player = new JsonObject();
            player.addProperty("dyId", dyId);
            player.addProperty("present", 0);
            store.insert("gamePlayers", player);
        }
        return player;
    }

    private static String nickName(Store store, String dyId, String fallback) {
        JsonObject account = dyId == null ? null : store.first("accounts", "account", dyId);
        JsonObject player = dyId == null ? null : store.first("gamePlayers", "dyId", dyId);
        return account != null ? str(account, "nickName") : player != null && str(player, "nickName") != null ? str(player, "nickName")
                : fallback != null ? fallback : dyId;
    }

    /** The SDK game that the request's key, cpid and gid name, or null. */
    private static JsonObject sdkGame(Store store, StubServer.Request r) {
        JsonObject game = store.first("games", "id", r.param("gid", ""));
        return game != null && r.param("key", "").equals(str(game, "key")) && r.param("cpid", "").equals(str(game, "cpid")) ? game : null;
    }

    private static boolean paid(Store store, String dyId, JsonObject game) {
        return store.where("gamePayments", "dyId", dyId).stream().anyMatch(p -> str(p, "gid").equals(str(game, "id")));
    }

    /** The points the player spent in the game in the period (a date prefix: day or month). */
    private static long spent(Store store, String dyId, JsonObject game, String period) {
        long sum = 0;
        for (JsonObject p : store.where("gamePayments", "dyId", dyId)) {
            if (str(p, "gid").equals(str(game, "id")) && str(p, "date").startsWith(period)) {
                sum += (long) num(p, "present");
            }
        }
        return sum;
    }

    /** The points the player may still use in the game now: his points within the game's day and month limits. */
    private static long available(Store store, JsonObject game, JsonObject player) {
        if (player == null) {
            return 0;
        }
        String dyId = str(player, "dyId");
        long day = (long) num(game, "dayLimit") - spent(store, dyId, game, now().substring(0, 10));
        long month = (long) num(game, "monthLimit") - spent(store, dyId, game, now().substring(0, 7));
        return Math.max(0, Math.min((long) num(player, "present"), Math.min(day, month)));
    }

    /** A game as the app's GameInfo reads it, for the player (or nobody). */
    private static JsonObject info(StubServer.Request r, Store store, JsonObject g, JsonObject player) {
        String gid = str(g, "id");
        long canUse = available(store, g, player);
        JsonObject o = new JsonObject();
        o.addProperty("gid", Integer.parseInt(gid));
        o.addProperty("gname", str(g, "gname"));
        o.addProperty("iconUrl", image(r, "icon-" + gid));
        o.addProperty("downloads", (long) num(g, "downloadCount") / 10000);
        o.addProperty("description", str(g, "description"));
        o.addProperty("packageName", str(g, "packageName"));
        o.addProperty("price", num(g, "price"));
        o.addProperty("pid", g.has("pid") ? (long) num(g, "pid") : -1);
        o.addProperty("state", player != null && paid(store, str(player, "dyId"), g) ? 1 : 0);
        o.addProperty("maxDayPay", canUse);
        o.addProperty("downloadUrl", g.has("file") ? url(r, BASE + "/files/" + str(g, "file") + ".apk") : null);
        JsonArray cuts = new JsonArray();
        for (int i = 1; i <= num(g, "shots"); i++) {
            cuts.add(image(r, "shot-" + gid + "-" + i));
        }
        o.add("cutUrls", cuts);
        o.addProperty("url", flag(g, "h5") ? url(r, BASE + "/h5/" + gid) : null);
        o.addProperty("isNew", flag(g, "isNew") ? 1 : 0);
        o.addProperty("enterCount", (long) num(g, "enterCount"));
        o.addProperty("dayPresentCanUse", canUse);
        return o;
    }

    private static JsonArray infos(StubServer.Request r, Store store, List<JsonObject> games, JsonObject player) {
        JsonArray out = new JsonArray();
        for (JsonObject g : games) {
            out.add(info(r, store, g, player));
        }
        return out;
    }

    /** The page the request asks for: page numbers count from 0. */
    private static List<JsonObject> page(StubServer.Request r, List<JsonObject> rows, String pageParam, String sizeParam) {
        int size = Math.max(1, r.intParam(sizeParam, 10));
        int from = Math.max(0, r.intParam(pageParam, 0)) * size;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** The file's bytes: a header naming it, then a pattern, "size" bytes in all. */
    private static byte[] fileBytes(JsonObject file) {
        byte[] head = ("stand-in package " + str(file, "name") + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[(int) num(file, "size")];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = i < head.length ? head[i] : (byte) (i * 31 + num(file, "id"));
        }
        return bytes;
    }

    /**
     * The whole answer, or the part that a single "bytes=" range asks for (206); a range that starts
     * past the end gets 416, a malformed one is ignored.
     */
    private static StubServer.Raw ranged(String range, String type, byte[] bytes) {
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
        if (!m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
            return new StubServer.Raw(200, type, bytes);
        }
        long from = m.group(1).isEmpty() ? Math.max(0, bytes.length - Long.parseLong(m.group(2))) : Long.parseLong(m.group(1));
        long to = m.group(1).isEmpty() || m.group(2).isEmpty() ? bytes.length - 1 : Long.parseLong(m.group(2));
        if (to < from && from < bytes.length) {
            return new StubServer.Raw(200, type, bytes);
        }
        if (from >= bytes.length) {
            return new StubServer.Raw(416, type, new byte[0]);
        }
        long last = Math.min(to, bytes.length - 1);
        StubServer.Raw part = new StubServer.Raw(206, type, Arrays.copyOfRange(bytes, (int) from, (int) last + 1));
        part.headers.put("Content-Range", "bytes " + from + "-" + last + "/" + bytes.length);
        part.headers.put("Accept-Ranges", "bytes");
        return part;
    }

    /** A PNG of one colour that the name picks; "ad-" names are wide, "shot-" names tall. */
    private static byte[] png(String name) throws Exception {
        int w = name.startsWith("ad-") ? 480 : name.startsWith("shot-") ? 180 : 96;
        int h = name.startsWith("ad-") ? 180 : name.startsWith("shot-") ? 320 : 96;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- small helpers

    private static String image(StubServer.Request r, String name) {
        return name == null ? null : url(r, BASE + "/images/" + name + ".png");
    }

    private static JsonArray images(StubServer.Request r, JsonElement names) {
        JsonArray out = new JsonArray();
        if (names != null && names.isJsonArray()) {
            names.getAsJsonArray().forEach(n -> out.add(image(r, n.getAsString())));
        }
        return out;
    }

    /** A path on this server as the absolute URL the app loads it by. */
    private static String url(StubServer.Request r, String path) {
        String host = header(r, "Host");
        return path == null || !path.startsWith("/") || host == null ? path : "http://" + host + path;
    }

    private static String header(StubServer.Request r, String name) {
        for (Map.Entry<String, String> header : r.headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    private static List<JsonObject> list(JsonElement array) {
        List<JsonObject> rows = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            array.getAsJsonArray().forEach(e -> rows.add(e.getAsJsonObject()));
        }
        return rows;
    }

    private static JsonObject pick(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String field : fields) {
            o.add(field, row.get(field));
        }
        return o;
    }

    private static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? null : Store.text(o.get(field));
    }

    private static double num(JsonObject o, String field) {
        try {
            return o == null || !o.has(field) || o.get(field).isJsonNull() ? 0 : o.get(field).getAsDouble();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean flag(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsBoolean();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
