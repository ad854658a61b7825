/*
 * Stores login data in a private preferences file: the user name as plain text, the password after
 * it passes through AESCipherUtil, an auto-login flag, and a separate login counter for each user
 * name. The constructor is private, so callers reach the data only through the one instance that
 * getInstance() creates lazily from Skeleton.app(). Writes go through apply(), and reads fall back
 * to an empty string, false or 0 when nothing is stored.
 */
package com.norvivik.solvelia.body.i.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvivik.solvelia.common.util.AESCipherUtil;
import com.norvivik.solvelia.skeleton.Skeleton;

public class LoginPrefs {

    private static final String KEY_USER = "userName";
    private static final String KEY_PASSWORD = "userPwd";
    private static final String KEY_AUTO_LOGIN = "isAutoLogin";

    private static final String PREF_NAME = "bodyguard_login";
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

    /**
     * 保存用户名
     * 
     * @param user
     */
    public void updateUserName(String user) {
        prefs.edit().putString(KEY_USER, user).apply();
    }

    /**
     * 获取用户名
     * 
     * @return
     */
    public String getUserName() {
        return prefs.getString(KEY_USER, "");
    }

    /**
     * 获取用户密码
     * 
     * @return
     */
    public String getUserPassword() {
        // A missing or empty stored value returns "" without calling decrypt, and any exception
        // from decrypt also returns "". Callers therefore see the same result for "never saved"
        // and "could not be decrypted".
        String pwd = prefs.getString(KEY_PASSWORD, "");
        if (TextUtils.isEmpty(pwd)) {
            return "";
        } else {
            try {
                return AESCipherUtil.decrypt(pwd);
            } catch (Exception e) {
                return "";
            }
        }

    }

    /**
     * 保存用户密码
     * 
     * @param password
     *            登录密码
     */
    public void updateUserPassword(String password) {
        // If encryption throws, an empty string is written over any earlier password, and
        // getUserPassword then reads it back as "".
        String pwd = "";
        try {
            pwd = AESCipherUtil.encrypt(password);
        } catch (Exception e) {
            pwd = "";
        }
        prefs.edit().putString(KEY_PASSWORD, pwd).apply();
    }

    /**
     * 是否自动登录
     * 
     * @return
     */
    public boolean isAutoLogin() {
        return prefs.getBoolean(KEY_AUTO_LOGIN, false);
    }

    /**
     * 设置自动登录
     * 
     * @param isAuto
     */
    public void setAutoLogin(boolean isAuto) {
        prefs.edit().putBoolean(KEY_AUTO_LOGIN, isAuto).apply();
    }

    /**
     * Each counter key joins this prefix with the user name, so user "u1" is counted under
     * "login_count:u1".
     */
    private static final String KEY_LOGIN_COUNT_PREFIX = "login_count:";

    public int getLoginCount(String user) {
        // A null or empty user returns 0 without reading the preferences.
        return TextUtils.isEmpty(user) ? 0 : prefs.getInt(KEY_LOGIN_COUNT_PREFIX + user, 0);
    }

    public int incLoginCount(String user) {
        if (TextUtils.isEmpty(user)) {
            return 0;
        }

        String key = KEY_LOGIN_COUNT_PREFIX + user;
        // Reads the stored count and adds one, so a stored 2 writes and returns 3. A count at
        // Integer.MAX_VALUE would wrap to Integer.MIN_VALUE.
        int count = prefs.getInt(key, 0) + 1;

        prefs.edit().putInt(key, count).apply();

        return count;
    }

}
