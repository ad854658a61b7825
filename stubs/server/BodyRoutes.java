/*
 * The stub server's paths for the bodyguard part (/bodyguardWs, /guard_ws, /guard_fs, /guardDutyWs, and the
 * Alipay notify path the bodyguard orders name). Part of the stub server (see StubServer).
 * Tables (seed-body.json): guardAccounts (the bodyguard's own accounts; "linked" ones belong to a discount
 * account of the same dyId and share its password), guardOrders (recharge orders: payState 0 unpaid, 1 paid,
 * 3 exchanged/trial), guardPayLogs, guardSessions (guard sessions with their locations), guardFiles (their
 * uploaded audio and stills), dutyWarns (the duty list), guardUploads (avatars), guardFeedback, guardVersions,
 * guardPaymentConfig, guardScoreRules, guardConfig (duty phone, trial minutes).
 * Minutes: a new account gets the trial minutes; a paid notify adds an order's minutes once; a guard session
 * uses its service seconds (whole minutes, rounded up). The pay facades answer not paid, so minutes only
 * change once a paid notify arrives.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class BodyRoutes {

    private static final String WS = "/bodyguardWs";
    /** An unpaid order can be paid for 48 hours. */
    private static final long ORDER_LIFE = 48 * 3600 * 1000L;
    /** A guard session without a heartbeat for this long has expired. */
    private static final long SESSION_IDLE = 120 * 1000L;
    private static final String[] USER_FIELDS = {"dyId", "id", "name", "nickName", "sex", "signature", "imagePath",
            "phone", "email", "emergencyPhone", "emergencyName"};

    private interface GuardHandler {
        Object handle(StubServer.Request r, JsonObject guard) throws Exception;
    }

    private final Store store;

    private BodyRoutes(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        new BodyRoutes(server.store).accounts(server);
        new BodyRoutes(server.store).orders(server);
        new BodyRoutes(server.store).sessions(server);
    }

    // Accounts: login, register, SMS codes, password retrieval, profile, sign-in, feedback, version
    private void accounts(StubServer s) {
        s.route("POST", WS + "/login", r -> {
            String login = r.param("account", "");
            JsonObject guard = findGuard(login);
            boolean created = false;
            if (guard == null) {
                JsonObject discount = Routes.findAccount(store, login);
                if (discount == null) {
                    return Store.envelope(1, "账号不存在", null);
                }
                if (!str(discount, "password").equalsIgnoreCase(r.param("password", ""))) {
                    return Store.envelope(2, "密码错误", null);
                }
                JsonObject fields = new JsonObject();
                fields.addProperty("dyId", str(discount, "account"));
                fields.addProperty("linked", true);
                for (String field : new String[]{"nickName", "sex", "signature", "imagePath", "phone", "email"}) {
                    if (discount.has(field)) {
                        fields.add(field, discount.get(field));
                    }
                }
                guard = newGuard(fields);
                created = true;
            } else if (!str(passwordHolder(guard), "password").equalsIgnoreCase(r.param("password", ""))) {
                return Store.envelope(2, "密码错误", null);
            }
            guard.addProperty("token", store.newToken());
            return Store.envelope(0, created ? "登录成功，赠送" + trialMinutes() + "分钟体验时长" : "登录成功", accountView(guard, 0));
        });

        s.route("POST", WS + "/register", r -> {
            String login = r.param("account", "").trim();
            String type = r.param("registerType", "");
            String password = r.param("password", "");
            if (login.isEmpty() || password.isEmpty()) {
                return Store.envelope(1, "账号和密码不能为空", null);
            }
            if (findGuard(login) != null || Routes.findAccount(store, login) != null) {
                return Store.envelope(1, "该账号已被注册", null);
            }
            JsonObject fields = new JsonObject();
            switch (type) {
                case "mobile":
                    if (!store.checkCode("10084", login, r.param("verifCode"))) {
                        return Store.envelope(1, "验证码错误", null);
                    }
                    store.codes.remove("10084:" + login);
                    fields.addProperty("phone", login);
                    break;
                case "email":
                    if (!login.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                        return Store.envelope(1, "邮箱格式不正确", null);
                    }
                    fields.addProperty("email", login);
                    break;
                case "username":
                    fields.addProperty("userName", login);
                    break;
                default:
                    return Store.envelope(1, "不支持的注册方式", null);
            }
            fields.addProperty("nickName", login);
            fields.addProperty("password", password);
            JsonObject guard = newGuard(fields);
            guard.addProperty("token", store.newToken());
            return Store.envelope(0, "注册成功", accountView(guard, 0));
        });

        s.route("POST", WS + "/sendSms", r -> {
            String phone = r.param("phone", "");
            String type = r.param("msgType", "");
            if (!phone.matches("1\\d{10}")) {
                return Store.envelope(1, "手机号码格式不正确", null);
            }
            boolean registered = findGuard(phone) != null || Routes.findAccount(store, phone) != null;
            if ("true".equals(r.param("hasCheck"))) {
                if (registered && (type.equals("10084") || type.equals("10086"))) {
                    return Store.envelope(1, "该手机号已被注册", null);
                }
                if (findGuard(phone) == null && type.equals("10085")) {
                    return Store.envelope(1, "该手机号未注册", null);
                }
            }
            store.newCode(type, phone);
            return Store.envelope(0, "发送成功", null);
        });

        s.route("POST", WS + "/findPwd/checkMobile", r -> {
            String phone = r.param("mobile", "");
            if (findGuard(phone) == null) {
                return Store.envelope(1, "该手机号未注册", null);
            }
            if (!store.checkCode("10085", phone, r.param("code"))) {
                return Store.envelope(1, "验证码错误", null);
            }
            store.codes.remove("10085:" + phone);
            JsonObject checked = new JsonObject();
            checked.addProperty("phone", phone);
            store.insert("guardPwdResets", checked);
            return Store.envelope(0, "验证成功", null);
        });

        s.route("POST", WS + "/findPwd/modifyPwd", r -> {
            String phone = r.param("mobile", "");
            String password = r.param("password", "");
            JsonObject checked = store.first("guardPwdResets", "phone", phone);
            JsonObject guard = findGuard(phone);
            if (checked == null || guard == null) {
                return Store.envelope(1, "请先验证手机号码", null);
            }
            if (password.isEmpty() || !password.equals(r.param("rePassword"))) {
                return Store.envelope(1, "两次输入的密码不一致", null);
            }
            store.remove("guardPwdResets", checked);
            passwordHolder(guard).addProperty("password", password);
            return Store.envelope(0, "密码重置成功", null);
        });

        s.route("PUT", WS + "/findPwd/email/(.+)", r -> {
            String email = new String(Base64.getMimeDecoder().decode(IRoutes.decode(r.group(1))), StandardCharsets.UTF_8).trim();
            if (store.first("guardAccounts", "email", email) == null) {
                return Store.envelope(1, "该邮箱未注册", null);
            }
            store.newCode("guardFindPwdEmail", email);
            return Store.envelope(0, "邮件已发送", null);
        });

        s.route("POST", WS + "/guard/userbase/updateLocation", r -> {
            JsonObject guard = guard(r.param("dyId"));
            if (guard == null) {
                return Store.envelope(1, "用户不存在", null);
            }
            guard.addProperty("lat", Double.parseDouble(r.param("latitude", "0")));
            guard.addProperty("lng", Double.parseDouble(r.param("longitude", "0")));
            guard.addProperty("locationTime", now());
            return Store.envelope(0, "更新成功", null);
        });

        account(s, "GET", "view", (r, g) -> Store.ok(accountView(g, 0)));
        account(s, "GET", "myServiceDuration", (r, g) -> Store.ok(obj("timeLength", g.get("surplusTime").getAsInt())));

        account(s, "POST", "signature", (r, g) -> {
            String signature = r.param("signature", "").trim();
            if (!plainText(signature)) {
                return Store.envelope(3, "签名含有不支持的字符", null);
            }
            g.addProperty("signature", signature);
            return Store.envelope(0, "修改成功", null);
        });

        account(s, "POST", "modifybirth", (r, g) -> {
            Date birth;
            try {
                birth = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(r.param("birth", ""));
            } catch (ParseException e) {
                return Store.envelope(1, "日期格式不正确", null);
            }
            if (birth.after(new Date())) {
                return Store.envelope(1, "出生日期不正确", null);
            }
            g.addProperty("brithday", r.param("birth"));
            return Store.envelope(0, "修改成功", null);
        });

        account(s, "POST", "modifyEmergency", (r, g) -> {
            String phone = r.param("emergencyPhone");
            if (phone != null && !phone.isEmpty() && !phone.matches("1\\d{10}")) {
                return Store.envelope(1, "紧急联系人电话格式不正确", null);
            }
            for (String field : new String[]{"emergencyPhone", "emergencyName"}) {
                if (r.param(field) != null) {
                    g.addProperty(field, r.param(field).trim());
                }
            }
            return Store.envelope(0, "保存成功", null);
        });

        account(s, "POST", "modifyMobile", (r, g) -> {
            String phone = r.param("phone", "");
            if (!store.checkCode("10086", phone, r.param("code"))) {
                return Store.envelope(1, "验证码错误", null);
            }
            JsonObject owner = store.first("guardAccounts", "phone", phone);
            if (owner != null && owner != g) {
                return Store.envelope(1, "该手机号已被绑定", null);
            }
            store.codes.remove("10086:" + phone);
            g.addProperty("phone", phone);
            return Store.envelope(0, "验证成功", null);
        });

        account(s, "POST", "modifyEmail", (r, g) -> {
            String email = r.param("email", "").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Store.envelope(1, "邮箱格式不正确", null);
            }
            JsonObject owner = store.first("guardAccounts", "email", email);
            if (owner != null && owner != g) {
                return Store.envelope(1, "该邮箱已被使用", null);
            }
            g.addProperty("email", email);
            return Store.envelope(0, "修改成功", null);
        });

        account(s, "POST", "signShare", (r, g) -> {
            String type = r.param("type", "");
            JsonObject rule = store.first("guardScoreRules", "type", type);
            if (rule == null) {
                return Store.envelope(2, "不支持的类型", null);
            }
            String dayField = type.equals("2") ? "signDate" : "shareDate";
            boolean done = today().equals(str(g, dayField));
            if (done && type.equals("2")) {
                return Store.envelope(1, "一个自然日内只能签到一次", null);
            }
            int bonus = done ? 0 : rule.get("score").getAsInt();
            g.addProperty(dayField, today());
            g.addProperty("totalScore", g.get("totalScore").getAsInt() + bonus);
            return Store.ok(obj("score", bonus, "totalScore", g.get("totalScore").getAsInt()));
        });

        s.route("POST", WS + "/edit", r -> {
            JsonObject g = store.first("guardAccounts", "id", r.param("accountId"));
            String token = r.param("access_token");
            if (g == null || token != null && !token.equals(str(g, "token"))) {
                return Store.envelope(100, "请重新登录", null);
            }
            String value = r.param("fieldValue", "");
            switch (r.param("type", "")) {
                case "1":
                case "6":
                    String text = new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8).trim();
                    if (text.isEmpty() || !plainText(text)) {
                        return Store.envelope(1, "请输入汉字英文数字符号组合", null);
                    }
                    g.addProperty(r.param("type").equals("1") ? "nickName" : "name", text);
                    break;
                case "2":
                    if (!value.equals("1") && !value.equals("2")) {
                        return Store.envelope(1, "性别不正确", null);
                    }
                    g.addProperty("sex", Integer.parseInt(value));
                    break;
                case "5":
                    JsonObject holder = passwordHolder(g);
                    if (!str(holder, "password").equalsIgnoreCase(r.param("pwd", ""))) {
                        return Store.envelope(2, "原密码错误", null);
                    }
                    if (value.isEmpty()) {
                        return Store.envelope(1, "新密码不能为空", null);
                    }
                    holder.addProperty("password", value);
                    break;
                default:
                    return Store.envelope(1, "不支持的修改类型", null);
            }
            return Store.envelope(0, "修改成功", null);
        });

        s.route("POST", WS + "/uploadfile/commonUpload", r -> {
            JsonObject file = IRoutes.multipartFile(r, "uploadfile");
            if (file == null) {
                return Store.envelope(1, "没有上传文件", null);
            }
            store.insert("guardUploads", file);
            return Store.ok(obj("imageId", str(file, "id"),
                    "imageUrl", "http://" + IRoutes.header(r, "Host") + WS + "/uploadfile/file/" + str(file, "id")));
        });

        s.route("GET", WS + "/uploadfile/file/(\\d+)", r -> {
            JsonObject file = store.first("guardUploads", "id", r.group(1));
            return file == null ? new StubServer.Raw(404, "text/plain", new byte[0])
                    : new StubServer.Raw(200, str(file, "contentType"), Base64.getDecoder().decode(str(file, "data")));
        });

        s.route("POST", WS + "/headPhoto", r -> {
            JsonObject g = store.first("guardAccounts", "id", r.param("accountId"));
            if (g == null || !str(g, "token").equals(r.param("access_token"))) {
                return Store.envelope(100, "请重新登录", null);
            }
            if (store.first("guardUploads", "id", r.param("imageId")) == null) {
                return Store.envelope(1, "图片不存在", null);
            }
            g.addProperty("imagePath", r.param("imagePath", ""));
            return Store.envelope(0, "修改成功", null);
        });

        s.route("POST", WS + "/feedback/save", r -> {
            String content = r.param("content", "").trim();
            if (content.isEmpty() || !plainText(content)) {
                return Store.envelope(-1, "参数不合法", null);
            }
            store.insert("guardFeedback", obj("dyId", r.param("dyId"), "productType", r.param("productType"),
                    "content", content, "createTime", now()));
            return Store.envelope(0, "提交成功，感谢您的反馈", null);
        });

        s.route("POST", WS + "/version/check", r -> {
            JsonObject latest = null;
            for (JsonObject version : store.where("guardVersions", "productType", r.param("productType", ""))) {
                if (latest == null || version.get("versionNum").getAsInt() > latest.get("versionNum").getAsInt()) {
                    latest = version;
                }
            }
            if (latest == null) {
                return Store.envelope(1, "没有版本信息", null);
            }
            return Store.ok(obj("versionNum", latest.get("versionNum").getAsInt(), "apkVersionNum", str(latest, "apkVersionNum"),
                    "fileUrl", "http://" + IRoutes.header(r, "Host") + str(latest, "fileUrl")));
        });
    }

    // Recharge: payment config, orders, pay orders, pay logs, the bill list and the paid notify
    private void orders(StubServer s) {
        s.route("GET", WS + "/payMentCfgShow", r -> {
            JsonObject config = paymentConfig();
            return config == null ? Store.envelope(1, "没有支付配置", null) : Store.ok(config);
        });

        account(s, "POST", "submitOrder", "order", (r, g) -> {
            int times = r.intParam("times", 0);
            JsonObject config = paymentConfig();
            if (times < 1 || times > 99999) {
                return Store.envelope(1, "输入的数量为1～99999之间", null);
            }
            if (config == null) {
                return Store.envelope(1, "没有支付配置", null);
            }
            double price = config.get("everyPrice").getAsDouble();
            JsonObject order = newOrder(g, times * config.get("timeLength").getAsInt(), price, times * price, 0,
                    str(config, "productDesc") + " ×" + times);
            return Store.ok(obj("dyId", str(g, "dyId").matches("\\d{1,9}") ? (Object) Integer.parseInt(str(g, "dyId")) : null, "guardOrderId", order.get("id").getAsInt(),
                    "timeLength", order.get("timeLength").getAsInt(), "everyPrice", price,
                    "totalPayPrice", order.get("totalPayPrice").getAsDouble()));
        });

        s.route("POST", WS + "/order/([^/]+)/pay/(\\d+)", r -> {
            JsonObject order = store.first("guardOrders", "id", r.group(2));
            String payType = r.param("payType", "");
            if (order == null || !str(order, "dyId").equals(r.group(1))) {
                return Store.envelope(1, "订单不存在", null);
            }
            if (order.get("payState").getAsInt() != 0) {
                return Store.envelope(1, "订单已支付", null);
            }
            if (expired(order)) {
                return Store.envelope(1611, "订单已失效，请重新下单", null);
            }
            if (!payType.equals("1") && !payType.equals("6")) {
                return Store.envelope(1, "不支持的支付方式", null);
            }
            order.addProperty("payType", Integer.parseInt(payType));
            JsonObject payOrder = obj("totalPayPrice", order.get("totalPayPrice").getAsDouble(), "orderId", str(order, "orderId"));
            if (payType.equals("6")) {
                String prepayId = "wx" + store.newToken();
                String nonce = store.newToken().substring(0, 16);
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                payOrder.add("extraInfo", obj("prepayid", prepayId, "packageValue", "Sign=WXPay", "noncestr", nonce,
                        "timestamp", timestamp, "sign", md5(prepayId + "&Sign=WXPay&" + nonce + "&" + timestamp)));
            }
            return Store.ok(payOrder);
        });

        s.route("POST", WS + "/order/insertAlipayCallLog", r -> {
            JsonObject order = store.first("guardOrders", "orderId", r.param("outTradeNo"));
            if (order == null || !str(order, "dyId").equals(r.param("dyId"))) {
                return Store.envelope(1, "订单不存在", null);
            }
            JsonObject log = new JsonObject();
            for (java.util.Map.Entry<String, String> param : r.params.entrySet()) {
                log.addProperty(param.getKey(), param.getValue());
            }
            log.addProperty("createTime", now());
            store.insert("guardPayLogs", log);
            return Store.envelope(0, "保存成功", null);
        });

        s.route("GET", WS + "/order/list", r -> {
            List<JsonObject> bills = new ArrayList<>();
            List<JsonObject> orders = store.where("guardOrders", "dyId", r.param("dyId", ""));
            for (int i = orders.size() - 1; i >= 0; i--) {
                bills.add(billView(orders.get(i)));
            }
            return Store.page(bills, r.intParam("page", 1), r.intParam("pageSize", 10));
        });

        // Alipay's asynchronous notify (the NOTIFY_URL the app hands to the pay facade): a paid trade adds the
        // order's minutes, once.
        s.route("POST", "/payment_alipayAsyncNotify/order/alipay/getAlipayAsyncNotify", r -> {
            JsonObject order = store.first("guardOrders", "orderId", r.param("out_trade_no"));
            String status = r.param("trade_status", "");
            String fee = r.param("total_fee");
            boolean paid = status.equals("TRADE_SUCCESS") || status.equals("TRADE_FINISHED");
            if (order == null || !paid || fee != null
                    && Math.abs(Double.parseDouble(fee) - order.get("totalPayPrice").getAsDouble()) > 0.001) {
                return text("fail");
            }
            if (order.get("payState").getAsInt() == 0) {
                JsonObject g = guard(str(order, "dyId"));
                order.addProperty("payState", 1);
                order.addProperty("tradeNo", r.param("trade_no", ""));
                order.addProperty("paidTime", now());
                g.addProperty("surplusTime", g.get("surplusTime").getAsInt() + order.get("timeLength").getAsInt());
            }
            return text("success");
        });
    }

    // Guard sessions (/guard_ws), their uploads (/guard_fs) and the duty list (/guardDutyWs)
    private void sessions(StubServer s) {
        s.route("POST", "/guard_ws/session/([^/]+)/start", r -> {
            JsonObject g = guard(r.group(1));
            if (g == null) {
                return Store.envelope(1, "用户不存在，请先登录随身保镖", null);
            }
            for (JsonObject open : store.where("guardSessions", "dyId", r.group(1))) {
                if (str(open, "status").equals("active")) {
                    close(open, "expired", 0, (open.get("lastBeat").getAsLong() - open.get("startTime").getAsLong()) / 1000);
                }
            }
            int minutes = g.get("surplusTime").getAsInt();
            if (minutes <= 0) {
                return Store.envelope(2, "服务时长不足，请充值后再使用", null);
            }
            JsonObject json = body(r);
            long now = System.currentTimeMillis();
            JsonObject session = obj("sessionId", store.newToken(), "dyId", r.group(1), "phone", field(json, "phone"),
                    "name", field(json, "name"), "startTime", now, "lastBeat", now, "minutesAtStart", minutes, "status", "active");
            JsonArray locations = new JsonArray();
            locations.add(location(json, now));
            session.add("locations", locations);
            store.insert("guardSessions", session);
            JsonObject warn = obj("dyId", r.group(1), "sessionId", str(session, "sessionId"), "type", 1, "typeName", "随身保镖",
                    "requestPeople", 1, "content", "随身保镖求助：" + field(json, "name") + "（" + field(json, "phone") + "），位置 "
                            + field(json, "lat") + "," + field(json, "lng"),
                    "requestStartDate", now, "noticeType", 0, "callDuration", 0, "feeDeduction", 0, "turnTime", 0);
            store.insert("dutyWarns", warn);
            return Store.ok(obj("sessionId", str(session, "sessionId"), "dutyPhone", str(config(), "dutyPhone")));
        });

        s.route("POST", "/guard_ws/session/([^/]+)/heartbeat", r -> {
            JsonObject session = activeSession(r.group(1));
            if (session == null) {
                return Store.envelope(-1, "会话已失效", null);
            }
            long now = System.currentTimeMillis();
            long start = session.get("startTime").getAsLong();
            if (now - start > session.get("minutesAtStart").getAsLong() * 60000) {
                close(session, "ended", 0, session.get("minutesAtStart").getAsLong() * 60);
                return Store.envelope(-1, "服务时长已用完", null);
            }
            session.getAsJsonArray("locations").add(location(body(r), now));
            session.addProperty("lastBeat", now);
            return Store.envelope(0, "success", null);
        });

        s.route("POST", "/guard_ws/session/([^/]+)/end/(\\d+)", r -> {
            JsonObject session = activeSession(r.group(1));
            if (session == null) {
                return Store.envelope(-1, "会话已失效", null);
            }
            long elapsed = (System.currentTimeMillis() - session.get("startTime").getAsLong()) / 1000;
            close(session, "ended", Integer.parseInt(r.group(2)), r.param("serviceSeconds") == null ? elapsed
                    : Long.parseLong(r.param("serviceSeconds").trim()));
            return Store.envelope(0, "success", null);
        });

        s.route("POST", "/guard_fs/file/([^/]+)/upload/([^/]+)/([^/]+)", r -> upload(r, r.group(1), r.group(2), r.group(3)));
        s.route("POST", "/guard_fs/session/([^/]+)/upload/([^/]+)", r -> upload(r, r.group(1), null, r.group(2)));

        s.route("GET", "/guardDutyWs/dutyWarn/([^/]+)/list", r -> {
            List<JsonObject> warns = new ArrayList<>();
            for (JsonObject warn : store.where("dutyWarns", "dyId", r.group(1))) {
                warns.add(0, warn);
            }
            return Store.page(warns, r.intParam("page", 1), r.intParam("pageSize", 10));
        });
    }

    /** A file of a guard session (multipart: fileName, fileType, file), kept under it; -100 when there is none to keep. */
    private Object upload(StubServer.Request r, String sessionId, String timestamp, String type) {
        JsonObject session = store.first("guardSessions", "sessionId", sessionId);
        if (session == null || str(session, "status").equals("expired")) {
            return Store.envelope(-1, "会话已失效", null);
        }
        JsonObject file = IRoutes.multipartFile(r, "file");
        if (file == null || str(file, "data").isEmpty()) {
            return Store.envelope(-100, "文件保存失败", null);
        }
        file.addProperty("sessionId", sessionId);
        file.addProperty("type", type);
        file.addProperty("timestamp", timestamp);
        file.addProperty("fixfileName", partText(r, "fileType"));
        file.addProperty("size", Base64.getDecoder().decode(str(file, "data")).length);
        file.addProperty("receivedTime", System.currentTimeMillis());
        store.insert("guardFiles", file);
        return Store.envelope(0, "success", null);
    }

    /** Ends a session: its seconds are charged in whole minutes (rounded up, at most what is left) and its duty warning completed. */
    private void close(JsonObject session, String status, int endType, long seconds) {
        JsonObject g = guard(str(session, "dyId"));
        int left = g == null ? 0 : g.get("surplusTime").getAsInt();
        int used = (int) Math.min(left, (Math.max(0, seconds) + 59) / 60);
        if (g != null) {
            g.addProperty("surplusTime", left - used);
        }
        long now = System.currentTimeMillis();
        session.addProperty("status", status);
        session.addProperty("endType", endType);
        session.addProperty("serviceSeconds", seconds);
        session.addProperty("endTime", now);
        JsonObject warn = store.first("dutyWarns", "sessionId", str(session, "sessionId"));
        if (warn != null) {
            warn.addProperty("noticeType", endType);
            warn.addProperty("callDuration", used);
            warn.addProperty("feeDeduction", used);
            warn.addProperty("turnTime", now);
        }
    }

    /** The session if it is still running; one silent for too long expires here. */
    private JsonObject activeSession(String sessionId) {
        JsonObject session = store.first("guardSessions", "sessionId", sessionId);
        if (session == null || !str(session, "status").equals("active")) {
            return null;
        }
        long lastBeat = session.get("lastBeat").getAsLong();
        if (System.currentTimeMillis() - lastBeat > SESSION_IDLE) {
            close(session, "expired", 0, (lastBeat - session.get("startTime").getAsLong()) / 1000);
            return null;
        }
        return session;
    }

    private JsonObject location(JsonObject json, long time) {
        return obj("lat", Double.parseDouble(field(json, "lat", "0")), "lng", Double.parseDouble(field(json, "lng", "0")), "time", time);
    }

    /** A path /bodyguardWs/account/{dyId}/{action} (or /bodyguardWs/{prefix}/{dyId}/{action}) for a known bodyguard account. */
    private void account(StubServer s, String method, String action, GuardHandler handler) {
        account(s, method, action, "account", handler);
    }

    private void account(StubServer s, String method, String action, String prefix, GuardHandler handler) {
        s.route(method, WS + "/" + prefix + "/([^/]+)/" + action, r -> {
            JsonObject g = guard(r.group(1));
            return g == null ? Store.envelope(100, "请重新登录", null) : handler.handle(r, g);
        });
    }

    private JsonObject guard(String dyId) {
        return store.first("guardAccounts", "dyId", dyId);
    }

    /** The bodyguard account a login names (dyId, user name, phone or e-mail), or the one of the discount account it names. */
    private JsonObject findGuard(String login) {
        if (login == null || login.isEmpty()) {
            return null;
        }
        for (String field : new String[]{"dyId", "userName", "phone", "email"}) {
            JsonObject g = store.first("guardAccounts", field, login);
            if (g != null) {
                return g;
            }
        }
        JsonObject discount = Routes.findAccount(store, login);
        return discount == null ? null : guard(str(discount, "account"));
    }

    /** Where the account's password is kept: a linked account shares its discount account's. */
    private JsonObject passwordHolder(JsonObject guard) {
        JsonObject discount = guard.has("linked") && guard.get("linked").getAsBoolean()
                ? store.first("accounts", "account", str(guard, "dyId")) : null;
        return discount != null ? discount : guard;
    }

    /** A new bodyguard account with the trial minutes, shown in its bills as exchanged time. */
    private JsonObject newGuard(JsonObject fields) {
        JsonObject g = obj("name", "", "nickName", "", "sex", 0, "signature", "", "imagePath", "", "phone", "", "email", "",
                "emergencyPhone", "", "emergencyName", "", "brithday", "", "totalScore", 0, "surplusTime", trialMinutes());
        for (java.util.Map.Entry<String, JsonElement> field : fields.entrySet()) {
            g.add(field.getKey(), field.getValue());
        }
        store.insert("guardAccounts", g);
        if (!g.has("dyId")) {
            g.addProperty("dyId", String.valueOf(990000 + g.get("id").getAsLong()));
        }
        newOrder(g, trialMinutes(), 0, 0, 3, "新用户体验时长");
        return g;
    }

    private JsonObject newOrder(JsonObject g, int minutes, double everyPrice, double total, int payState, String desc) {
        JsonObject order = obj("dyId", str(g, "dyId"), "timeLength", minutes, "everyPrice", everyPrice,
                "totalPayPrice", Math.round(total * 100) / 100.0, "payState", payState, "orderDesc", desc, "orderDate", now());
        store.insert("guardOrders", order);
        String no = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + String.format("%04d", order.get("id").getAsLong());
        order.addProperty("orderNo", no);
        order.addProperty("orderId", "BG" + no);
        return order;
    }

    /** The body Account the app parses: points, minutes, orders, safety degree and the user. */
    private JsonObject accountView(JsonObject g, int bonus) {
        JsonObject user = new JsonObject();
        for (String field : USER_FIELDS) {
            user.add(field, g.get(field));
        }
        int safety = 30;
        for (String field : new String[]{"name", "brithday", "phone", "email", "emergencyPhone", "emergencyName"}) {
            safety += str(g, field).isEmpty() ? 0 : 10;
        }
        safety += g.get("sex").getAsInt() == 1 || g.get("sex").getAsInt() == 2 ? 10 : 0;
        JsonObject view = obj("token", str(g, "token"), "safetyDegree", safety, "score", bonus,
                "totalScore", g.get("totalScore").getAsInt(), "surplusTime", g.get("surplusTime").getAsInt(),
                "orderQuantity", store.where("guardOrders", "dyId", str(g, "dyId")).size(),
                "isSign", today().equals(str(g, "signDate")), "brithday", str(g, "brithday"));
        view.add("user", user);
        return view;
    }

    private JsonObject billView(JsonObject o) {
        int state = o.get("payState").getAsInt();
        return obj("dyId", str(o, "dyId"), "totalAmount", o.get("totalPayPrice").getAsDouble(),
                "payStateOrder", state == 0 && expired(o) ? -11 : state, "orderId", str(o, "orderId"),
                "orderDesc", str(o, "orderDesc"), "payType", o.has("payType") ? o.get("payType").getAsInt() : null,
                "timeLength", o.get("timeLength").getAsInt(), "everyPrice", String.format(Locale.US, "%.2f", o.get("everyPrice").getAsDouble()),
                "orderDateString", str(o, "orderDate"), "orderNo", str(o, "orderNo"), "guardOrderId", o.get("id").getAsInt());
    }

    private boolean expired(JsonObject order) {
        try {
            return System.currentTimeMillis() - format().parse(str(order, "orderDate")).getTime() > ORDER_LIFE;
        } catch (ParseException e) {
            throw new IllegalStateException("bad order date " + str(order, "orderDate"), e);
        }
    }

    private JsonObject paymentConfig() {
        return store.first("guardPaymentConfig", "productType", 2);
    }

    private JsonObject config() {
        return store.rows("guardConfig").get(0);
    }

    private int trialMinutes() {
        return config().get("trialMinutes").getAsInt();
    }

    /** Text the app accepts: letters (any script), digits, spaces, punctuation and plain symbols; no emoji or control characters. */
    private static boolean plainText(String text) {
        return text.codePoints().allMatch(c -> Character.isLetterOrDigit(c) || Character.isWhitespace(c)
                || Character.getType(c) != Character.OTHER_SYMBOL && Character.getType(c) != Character.SURROGATE
                && Character.getType(c) != Character.PRIVATE_USE && !Character.isISOControl(c)
                && Character.getType(c) != Character.UNASSIGNED);
    }

    /** A text part of a multipart body. */
    private static String partText(StubServer.Request r, String name) {
        JsonObject part = IRoutes.multipartFile(r, name);
        return part == null ? null : new String(Base64.getDecoder().decode(str(part, "data")), StandardCharsets.UTF_8);
    }

    /** The fields a request sends: its form or query parameters, and its JSON body (the guard session's calls send JSON). */
    private static JsonObject body(StubServer.Request r) {
        JsonObject fields = new JsonObject();
        for (java.util.Map.Entry<String, String> param : r.params.entrySet()) {
            fields.addProperty(param.getKey(), param.getValue());
        }
        String type = IRoutes.header(r, "Content-Type");
        if (type != null && type.startsWith("application/json")) {
            for (java.util.Map.Entry<String, JsonElement> field : r.json().entrySet()) {
                fields.add(field.getKey(), field.getValue());
            }
        }
        return fields;
    }

    private static String field(JsonObject json, String name) {
        return field(json, name, "");
    }

    private static String field(JsonObject json, String name, String fallback) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : fallback;
    }

    private static StubServer.Raw text(String text) {
        return new StubServer.Raw(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest)).toUpperCase(Locale.US);
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    private static String now() {
        return format().format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : StubServer.GSON.toJsonTree(value));
        }
        return o;
    }
}
