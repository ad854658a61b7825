/*
 * The stub server's paths for the discount user centre (i): accounts, SMS codes, profile, points. Part of the stub server (see StubServer).
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class IRoutes {

    /** SMS code types the app sends as msgType. */
    static final String SMS_REGISTER = "10087", SMS_FIND_PWD = "10088", SMS_BIND_PHONE = "10089";
    /** Points for a daily sign-in (type 2) and for the first share of the day (type 4). */
    static final int SIGN_SCORE = 5, SHARE_SCORE = 10;

    static void register(StubServer server) {
        final Store store = server.store;

        server.route("POST", "/shopWs/sys/sms/sendCodeMsg", r -> {
            String phone = r.param("phone", "");
            String type = r.param("msgType", "");
            if (!phone.matches("[1-9][0-9]{10}")) {
                return Store.envelope(1, "手机号码格式不正确", null);
            }
            boolean registered = store.first("accounts", "phone", phone) != null;
            if (SMS_FIND_PWD.equals(type) && !registered) {
                return Store.envelope(1, "该手机号尚未注册", null);
            }
            if ((SMS_REGISTER.equals(type) || SMS_BIND_PHONE.equals(type)) && registered) {
                return Store.envelope(1, "该手机号已被使用", null);
            }
            store.newCode(type, phone);
            return Store.envelope(0, "发送成功", null);
        });

        server.route("POST", "/shopWs/v3/account/shopRegister", r -> {
            String phone = r.param("phone", "");
            if (!store.checkCode(SMS_REGISTER, phone, r.param("verifCode"))) {
                return Store.envelope(4, "验证码错误", null);
            }
            if (store.first("accounts", "phone", phone) != null) {
                return Store.envelope(1, "该手机号已被使用", null);
            }
            store.codes.remove(SMS_REGISTER + ":" + phone);
            JsonObject account = new JsonObject();
            account.addProperty("name", phone);
            account.addProperty("phone", phone);
            account.addProperty("sex", 0);
            account.addProperty("score", 0);
            account.addProperty("isSign", 0);
            account.addProperty("password", r.param("pwd", ""));
            store.insert("accounts", account);
            account.addProperty("account", String.format("88%04d", account.get("id").getAsLong()));
            account.addProperty("token", store.newToken());
            return Store.ok(Routes.publicAccount(account));
        });

        server.route("POST", "/shopWs/account/checkFindPwd/([^/]+)/([^/]+)", r -> {
            String phone = r.group(1);
            if (!store.checkCode(SMS_FIND_PWD, phone, r.group(2))) {
                return Store.envelope(4, "验证码错误", null);
            }
            store.codes.remove(SMS_FIND_PWD + ":" + phone);
            store.codes.put("reset:" + phone, "checked");
            return Store.envelope(0, "验证成功，请设置新密码", null);
        });

        server.route("POST", "/shopWs/account/modifyPwd", r -> {
            String phone = r.param("phone", "");
            JsonObject account = store.first("accounts", "phone", phone);
            if (account == null || store.codes.remove("reset:" + phone) == null) {
                return Store.envelope(1, "请先验证手机号码", null);
            }
            if (!r.param("pwd", "").equals(r.param("cfimPwd"))) {
                return Store.envelope(1, "两次输入的密码不一致", null);
            }
            account.addProperty("password", r.param("pwd"));
            return Store.envelope(0, "密码修改成功", null);
        });

        server.route("POST", "/shopWs/account/email/([^/]+)", r -> {
            String email = new String(Base64.getDecoder().decode(r.group(1)), StandardCharsets.UTF_8);
            if (store.first("accounts", "email", email) == null) {
                return Store.envelope(1, "该邮箱未绑定任何账号", null);
            }
            store.newCode("email", email);
            return Store.envelope(0, "邮件已发送", null);
        });

        server.route("POST", "/shopWs/uploadfile/commonUpload", r -> {
            // The multipart body is not kept; the upload is recorded by its file name and size.
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(r.body);
            if (!r.body.contains("name=\"uploadfile\"") || !name.find()) {
                return Store.envelope(1, "没有上传文件", null);
            }
            JsonObject upload = new JsonObject();
            upload.addProperty("fileName", name.group(1));
            upload.addProperty("size", r.body.length());
            store.insert("uploads", upload);
            JsonObject image = new JsonObject();
            image.addProperty("imageId", upload.get("id").getAsString());
            image.addProperty("imageUrl", "http://" + r.headers.getOrDefault("Host", "127.0.0.1")
                    + "/shopWs/uploadfile/" + upload.get("id").getAsString() + "/" + name.group(1));
            return Store.ok(image);
        });

        server.route("POST", "/shopWs/account/headPhoto", r -> {
            JsonObject account = byToken(store, "id", r.param("accountId"), r.param("access_token"));
            if (account == null) {
                return relogin();
            }
            account.addProperty("imagePath", r.param("imagePath", ""));
            return Store.envelope(0, "修改成功", null);
        });

        server.route("POST", "/shopWs/account/edit", r -> {
            JsonObject account = byToken(store, "id", r.param("accountId"), r.param("access_token"));
            if (account == null) {
                return relogin();
            }
            String value = r.param("fieldValue", "");
            switch (r.param("type", "")) {
                case "1":
                    account.addProperty("nickName", new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8));
                    break;
                case "2":
                    account.addProperty("sex", Integer.parseInt(value));
                    break;
                case "5":
                    if (!account.get("password").getAsString().equalsIgnoreCase(r.param("pwd", ""))) {
                        return Store.envelope(2, "原密码错误", null);
                    }
                    account.addProperty("password", value);
                    break;
                default:
                    return Store.envelope(1, "不支持的修改类型", null);
            }
            return Store.envelope(0, "修改成功", null);
        });

        server.route("POST", "/shopWs/account/signature", r -> {
            JsonObject account = byToken(store, "account", r.param("dyId"), r.param("access_token"));
            if (account == null) {
                return relogin();
            }
            account.addProperty("signature", r.param("signature", ""));
            return Store.envelope(0, "修改成功", null);
        });

        server.route("POST", "/shopWs/shop/sign/add", r -> {
            JsonObject account = store.first("accounts", "account", r.param("dyId"));
            if (account == null) {
                return Store.envelope(3, "请重新登录", null);
            }
            String type = r.param("type", "");
            String today = LocalDate.now().toString();
            String dayField = "2".equals(type) ? "signDate" : "4".equals(type) ? "shareDate" : null;
            if (dayField == null) {
                return Store.envelope(2, "不支持的类型", null);
            }
            boolean doneToday = account.has(dayField) && today.equals(account.get(dayField).getAsString());
            if (doneToday && "2".equals(type)) {
                return Store.envelope(1, "一个自然日内只能签到一次", null);
            }
            int score = doneToday ? 0 : "2".equals(type) ? SIGN_SCORE : SHARE_SCORE;
            account.addProperty(dayField, today);
            account.addProperty("score", account.get("score").getAsInt() + score);
            if ("2".equals(type)) {
                account.addProperty("isSign", 1);
            }
            JsonObject data = new JsonObject();
            data.addProperty("score", score);
            return Store.ok(data);
        });

        server.route("POST", "/shopWs/shop/userbase/checkPhone", r -> {
            JsonObject account = store.first("accounts", "account", r.param("dyId"));
            String phone = r.param("phone", "");
            String type = r.param("type", SMS_BIND_PHONE);
            if (account == null) {
                return relogin();
            }
            if (!store.checkCode(type, phone, r.param("checkCode"))) {
                return Store.envelope(4, "验证码错误", null);
            }
            store.codes.remove(type + ":" + phone);
            account.addProperty("phone", phone);
            return Store.envelope(0, "验证成功", null);
        });

        server.route("POST", "/shopWs/shop/checkEmail", r -> {
            JsonObject account = byToken(store, "account", r.param("dyId"), r.param("access_token"));
            String email = r.param("email", "");
            if (account == null) {
                return relogin();
            }
            JsonObject owner = store.first("accounts", "email", email);
            if (owner != null && owner != account) {
                return Store.envelope(1, "该邮箱已被其他账号绑定", null);
            }
            account.addProperty("email", email);
            store.newCode("email", email);
            return Store.envelope(0, "验证邮件已发送", null);
        });

        server.route("POST", "/shopWs/feedback/save", r -> {
            String content = r.param("content", "").trim();
            if (content.isEmpty()) {
                return Store.envelope(-1, "反馈内容不能为空", null);
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("dyId", r.param("dyId", ""));
            feedback.addProperty("productType", r.param("productType", ""));
            feedback.addProperty("content", content);
            store.insert("feedback", feedback);
            return Store.envelope(0, "提交成功，感谢您的反馈！", null);
        });
    }

    /** The account whose field has the value and whose login token matches; else null. */
    static JsonObject byToken(Store store, String field, String value, String token) {
        JsonObject account = store.first("accounts", field, value);
        if (account == null || token == null || !account.has("token")
                || !token.equals(account.get("token").getAsString())) {
            return null;
        }
        return account;
    }

    /** The answer for a missing or stale token; its message makes the app prompt for login. */
    static JsonObject relogin() {
        return Store.envelope(3, "登录已失效，请重新登录", null);
    }
}
