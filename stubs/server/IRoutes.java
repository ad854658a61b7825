/*
 * The stub server's paths for the discount user centre (i): accounts, SMS codes, profile, points. Part of the stub server (see StubServer).
 * Passwords are stored and compared as the app sends them (MD5 hex of the typed text); SMS and e-mail codes
 * are made here with Store.newCode(type, receiver), the SMS type being the msgType the app posts.
 */
package server;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;

class IRoutes {

    static void register(StubServer server) {
        final Store store = server.store;

        server.route("POST", "/shopWs/sys/sms/sendCodeMsg", r -> {
            String phone = r.param("phone", "");
            String type = r.param("msgType", "");
            if (!phone.matches("1\\d{10}")) {
                return Store.envelope(1, "手机号码格式不正确", null);
            }
            boolean registered = store.first("accounts", "phone", phone) != null;
            if (registered && (type.equals("10087") || type.equals("10089"))) {
                return Store.envelope(1, "该手机号已被注册", null);
            }
            if (!registered && type.equals("10088")) {
                return Store.envelope(7, "该手机号未注册", null);
            }
            if (ShopRoutes.fourCharacterCode(type)) {
                ShopRoutes.newFourDigitCode(store, type, phone);
            } else {
                store.newCode(type, phone);
            }
            return Store.envelope(0, "发送成功", null);
        });

        server.route("POST", "/shopWs/v3/account/shopRegister", r -> {
            String pwd = r.param("pwd", "");
            String phone = r.param("phone");
            String login = phone != null ? phone : r.param("account", "");
            if (pwd.isEmpty() || login.isEmpty()) {
                return Store.envelope(1, "账号和密码不能为空", null);
            }
            if (Routes.findAccount(store, login) != null) {
                return Store.envelope(1, "该账号已被注册", null);
            }
            if (phone != null && !store.checkCode("10087", phone, r.param("verifCode"))) {
                return Store.envelope(1, "验证码错误", null);
            }
            store.codes.remove("10087:" + phone);
            JsonObject account = new JsonObject();
            account.addProperty(phone != null ? "phone" : r.param("type", "").equals("3") ? "email" : "name", login);
            account.addProperty("nickName", login);
            account.addProperty("signature", "");
            account.addProperty("imagePath", "");
            account.addProperty("sex", 0);
            account.addProperty("score", 0);
            account.addProperty("isSign", 0);
            account.addProperty("password", pwd);
            account.addProperty("token", store.newToken());
            store.insert("accounts", account);
            account.addProperty("account", String.valueOf(880000 + account.get("id").getAsLong()));
            return Store.ok(Routes.publicAccount(account));
        });

        server.route("POST", "/shopWs/account/checkFindPwd/([^/]+)/([^/]+)", r -> {
            String phone = decode(r.group(1));
            if (store.first("accounts", "phone", phone) == null) {
                return Store.envelope(7, "该手机号未注册", null);
            }
            if (!store.checkCode("10088", phone, decode(r.group(2)))) {
                return Store.envelope(1, "验证码错误", null);
            }
            store.codes.remove("10088:" + phone);
            JsonObject checked = new JsonObject();
            checked.addProperty("phone", phone);
            store.insert("pwdResets", checked);
            return Store.envelope(0, "验证成功", null);
        });

        server.route("POST", "/shopWs/account/modifyPwd", r -> {
            String phone = r.param("phone", "");
            String pwd = r.param("pwd", "");
            JsonObject checked = store.first("pwdResets", "phone", phone);
            JsonObject account = store.first("accounts", "phone", phone);
            if (checked == null || account == null) {
                return Store.envelope(1, "请先验证手机号码", null);
            }
            if (pwd.isEmpty() || !pwd.equals(r.param("cfimPwd"))) {
                return Store.envelope(1, "两次输入的密码不一致", null);
            }
            store.remove("pwdResets", checked);
            account.addProperty("password", pwd);
            return Store.envelope(0, "密码修改成功", null);
        });

        server.route("POST", "/shopWs/account/email/(.+)", r -> {
            String email = new String(Base64.getDecoder().decode(decode(r.group(1))), StandardCharsets.UTF_8);
            if (store.first("accounts", "email", email) == null) {
                return Store.envelope(1, "该邮箱未注册", null);
            }
            store.newCode("findPwdEmail", email);
            return Store.envelope(0, "邮件已发送", null);
        });

        server.route("POST", "/shopWs/account/edit", r -> {
            JsonObject account = caller(store, r, "id", r.param("accountId"), true);
            if (account == null) {
                return Store.envelope(100, "请重新登录", null);
            }
            String value = r.param("fieldValue", "");
            switch (r.param("type", "")) {
                case "1":
                    String nickName = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8).trim();
                    if (nickName.isEmpty()) {
                        return Store.envelope(1, "昵称不能为空", null);
                    }
                    account.addProperty("nickName", nickName);
                    break;
                case "2":
                    account.addProperty("sex", Integer.parseInt(value));
                    break;
                case "5":
                    if (!account.get("password").getAsString().equalsIgnoreCase(r.param("pwd", ""))) {
                        return Store.envelope(2, "原密码错误", null);
                    }
                    if (value.isEmpty()) {
                        return Store.envelope(1, "新密码不能为空", null);
                    }
                    account.addProperty("password", value);
                    break;
                default:
                    return Store.envelope(1, "不支持的修改类型", null);
            }
            return Store.envelope(0, "修改成功", null);
        });

        server.route("POST", "/shopWs/account/signature", r -> {
            JsonObject account = caller(store, r, "account", r.param("dyId"), true);
            if (account == null) {
                return Store.envelope(100, "请重新登录", null);
            }
            account.addProperty("signature", r.param("signature", ""));
            return Store.envelope(0, "修改成功", null);
        });

        server.route("POST", "/shopWs/uploadfile/commonUpload", r -> {
            JsonObject file = multipartFile(r, "uploadfile");
            if (file == null) {
                return Store.envelope(1, "没有上传文件", null);
            }
            store.insert("uploads", file);
            JsonObject image = new JsonObject();
            image.addProperty("imageId", file.get("id").getAsString());
            image.addProperty("imageUrl", "http://" + header(r, "Host") + "/shopWs/uploadfile/file/" + file.get("id"));
            return Store.ok(image);
        });

        server.route("GET", "/shopWs/uploadfile/file/(\\d+)", r -> {
            JsonObject file = store.first("uploads", "id", r.group(1));
            if (file == null) {
                return new StubServer.Raw(404, "text/plain", new byte[0]);
            }
            return new StubServer.Raw(200, file.get("contentType").getAsString(),
                    Base64.getDecoder().decode(file.get("data").getAsString()));
        });

        server.route("POST", "/shopWs/account/headPhoto", r -> {
            JsonObject account = caller(store, r, "id", r.param("accountId"), true);
            if (account == null) {
                return Store.envelope(100, "请重新登录", null);
            }
            if (store.first("uploads", "id", r.param("imageId")) == null) {
                return Store.envelope(1, "图片不存在", null);
            }
            account.addProperty("imagePath", r.param("imagePath", ""));
            return Store.envelope(0, "修改成功", null);
        });

        server.route("POST", "/shopWs/shop/userbase/checkPhone", r -> {
            JsonObject account = caller(store, r, "account", r.param("dyId"), false);
            if (account == null) {
                return Store.envelope(100, "请重新登录", null);
            }
            String phone = r.param("phone", "");
            String type = r.param("type", "");
            if (!store.checkCode(type, phone, r.param("checkCode"))) {
                return Store.envelope(1, "验证码错误", null);
            }
            JsonObject owner = store.first("accounts", "phone", phone);
            if (owner != null && owner != account) {
                return Store.envelope(1, "该手机号已被绑定", null);
            }
            store.codes.remove(type + ":" + phone);
            account.addProperty("phone", phone);
            return Store.envelope(0, "验证成功", null);
        });

        server.route("POST", "/shopWs/shop/checkEmail", r -> {
            JsonObject account = caller(store, r, "account", r.param("dyId"), true);
            if (account == null) {
                return Store.envelope(100, "请重新登录", null);
            }
            String email = r.param("email", "");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Store.envelope(1, "邮箱格式不正确", null);
            }
            JsonObject owner = store.first("accounts", "email", email);
            if (owner != null && owner != account) {
                return Store.envelope(1, "该邮箱已被使用", null);
            }
            account.addProperty("email", email);
            store.newCode("checkEmail", email);
            return Store.envelope(0, "验证邮件已发送", null);
        });

        server.route("POST", "/shopWs/shop/sign/add", r -> {
            JsonObject account = caller(store, r, "account", r.param("dyId"), false);
            if (account == null) {
                return Store.envelope(100, "请重新登录", null);
            }
            String type = r.param("type", "");
            JsonObject rule = store.first("scoreRules", "type", type);
            if (rule == null) {
                return Store.envelope(1, "不支持的类型", null);
            }
            String today = LocalDate.now().toString();
            String dayField = type.equals("2") ? "signDate" : "shareDate";
            boolean done = account.has(dayField) && account.get(dayField).getAsString().equals(today);
            refreshSign(account);
            if (done && type.equals("2")) {
                return Store.envelope(1, "一个自然日内只能签到一次", null);
            }
            int bonus = done ? 0 : rule.get("score").getAsInt();
            account.addProperty(dayField, today);
            account.addProperty("score", account.get("score").getAsInt() + bonus);
            if (type.equals("2")) {
                account.addProperty("isSign", 1);
            } else {
                account.addProperty("isShare", true);
            }
            JsonObject data = new JsonObject();
            data.addProperty("score", bonus);
            data.addProperty("totalScore", account.get("score").getAsInt());
            return Store.ok(data);
        });

        server.route("POST", "/shopWs/feedback/save", r -> {
            String content = r.param("content", "").trim();
            if (content.isEmpty()) {
                return Store.envelope(1, "反馈内容不能为空", null);
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("dyId", r.param("dyId"));
            feedback.addProperty("productType", r.param("productType"));
            feedback.addProperty("content", content);
            feedback.addProperty("createTime", System.currentTimeMillis());
            store.insert("feedback", feedback);
            return Store.envelope(0, "提交成功，感谢您的反馈", null);
        });
    }

    /**
     * The account the request names (by the field, else by the NorvivikDyId header), if the token it
     * carries (access_token or token parameter, else the NorvivikAccessToken header) is the one login
     * gave; where the app's call sends no token (tokenSent false), the name alone is enough.
     */
    static JsonObject caller(Store store, StubServer.Request r, String field, String value, boolean tokenSent) {
        JsonObject account = value == null || value.isEmpty() ? store.first("accounts", "account", header(r, "NorvivikDyId"))
                : store.first("accounts", field, value);
        String token = r.param("access_token", r.param("token", header(r, "NorvivikAccessToken")));
        if (account == null || token == null && tokenSent) {
            return null;
        }
        return token == null || account.has("token") && account.get("token").getAsString().equals(token) ? account : null;
    }

    /** Sets and returns the account's isSign: 1 when it signed in today, else 0 (login can call it too). */
    static int refreshSign(JsonObject account) {
        int signed = account.has("signDate") && account.get("signDate").getAsString().equals(LocalDate.now().toString()) ? 1 : 0;
        account.addProperty("isSign", signed);
        return signed;
    }

    /** A request header by name, whatever its case. */
    static String header(StubServer.Request r, String name) {
        for (Map.Entry<String, String> header : r.headers.entrySet()) {
            if (header.getKey().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    /** A path segment as sent, %-escapes decoded ('+' stays, as in Base64). */
    static String decode(String segment) throws Exception {
        return URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
    }

    /** The named file part of a multipart/form-data body: {name, contentType, data (Base64)}, or null. */
    static JsonObject multipartFile(StubServer.Request r, String name) {
        String type = header(r, "Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0 || r.body == null) {
            return null;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // Latin-1 keeps one char per byte, so a binary part comes back unchanged.
        for (String part : new String(r.bytes, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"" + name + "\"")) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher contentType = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            JsonObject file = new JsonObject();
            file.addProperty("name", fileName.find() ? fileName.group(1) : name);
            file.addProperty("contentType", contentType.find() ? contentType.group(1) : "application/octet-stream");
            file.addProperty("data", Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.ISO_8859_1)));
            return file;
        }
        return null;
    }
}
