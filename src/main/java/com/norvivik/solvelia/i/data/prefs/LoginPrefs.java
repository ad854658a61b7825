/*
 * Singleton over the "login" preferences. It keeps the remembered user name, phone, auto-login
 * flag, password and a login counter for each account. The getters return "", false or 0 when
 * nothing is stored. The password alone goes through AESCipherUtil: it is encrypted on write and
 * decrypted on read.
 */
package com.norvivik.solvelia.i.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvivik.solvelia.common.util.AESCipherUtil;
import com.norvivik.solvelia.skeleton.Skeleton;

public class LoginPrefs {
    private static final String PREF_NAME = "login";

    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD = "password";

    private static final String KEY_PHONE = "phone";

    private static final String KEY_AUTO_LOGIN = "auto_login";
    /**
     * Each account's counter is stored under this prefix followed by its id; for example, id 42
     * gives the key "login_count:42".
     */
    private static final String KEY_LOGIN_COUNT_PREFIX = "login_count:";

    private static LoginPrefs instance = null;
    private final SharedPreferences prefs;

    public static synchronized LoginPrefs getInstance() {
        if (instance == null) {
            instance = new LoginPrefs(Skeleton.app());
        }
        return instance;
    }

    private LoginPrefs(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getUser() {
        return prefs.getString(KEY_USER, "");
    }

    public String getPassword() {
        String base64 = prefs.getString(KEY_PASSWORD, "");
        // When nothing is stored, "" is returned without trying to decrypt.
        if (TextUtils.isEmpty(base64)) {
            return "";
        }

        String pwd = "";
        try {
            // A decryption error is swallowed and "" is returned, the same as having no saved
            // password.
            pwd = AESCipherUtil.decrypt(base64);
        } catch (Exception e) {
        }
        return pwd;
    }

    public void updateUser(String user) {
        prefs.edit().putString(KEY_USER, user).apply();
    }

    public void updatePassword(String password) {
        String base64 = "";
        try {
            // If encryption fails, base64 stays "" and that empty string is still written, so a
            // later getPassword returns "".
            base64 = AESCipherUtil.encrypt(password);
        } catch (Exception e) {
        }
        prefs.edit().putString(KEY_PASSWORD, base64).apply();
    }

    public String getPhone() {
        return prefs.getString(KEY_PHONE, "");
    }

    public void updatePhone(String phone) {
        prefs.edit().putString(KEY_PHONE, phone).apply();
    }

    public boolean isAutoLogin() {
        return prefs.getBoolean(KEY_AUTO_LOGIN, false);
    }

    public void updateAutoLogin(boolean autoLogin) {
        prefs.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
    }
    public int getLoginCount(String accountId) {
        // A null or empty accountId returns 0 without reading the preferences.
        if (!TextUtils.isEmpty(accountId)) {
            String key = KEY_LOGIN_COUNT_PREFIX + accountId;
            return prefs.getInt(key, 0);
        }
        return 0;
    }

    public int incLoginCount(String accountId) {
        int count = 0;
        if (!TextUtils.isEmpty(accountId)) {
            String key = KEY_LOGIN_COUNT_PREFIX + accountId;
            // The count starts from 0 when absent, so the first call stores and returns 1 and the
            // second returns 2.
            count = prefs.getInt(key, 0) + 1;
            prefs.edit().putInt(key, count).apply();
        }
        // With an empty id nothing is stored and 0 is returned.
        return count;
    }
}
