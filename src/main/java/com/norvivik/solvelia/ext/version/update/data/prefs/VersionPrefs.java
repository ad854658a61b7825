/*
 * Stores the latest update-check results and the last downloaded APK in a private
 * SharedPreferences file, through one lazily created instance bound to the application context
 * from Skeleton.app(). Each setter opens its own editor and calls apply(), so the disk write
 * happens in the background and separate setters are not saved together. Getters return fixed
 * defaults for keys that were never written.
 */
package com.norvivik.solvelia.ext.version.update.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivik.solvelia.skeleton.Skeleton;

public class VersionPrefs {
    private static final String PREF_NAME            = "app__version";
    private static final String KEY_LAST_VERSION         = "last_version";
    private static final String KEY_LAST_VERSION_APK_PATH = "last_version_apk_path";
    private static final String KEY_LAST_VERSION_APK_SHA1 = "last_version_apk_sha1";
    private static final String HAS_VERSION      = "has_version";
    private static final String HAS_FORCED = "has_forced";
    private static final String UPDATE_URL     = "update_url";
    private static final String PATCH_URL      = "patch_url";
    private static final String APK_VERSION_NUM = "apk_version_num";
    private static final String VERSION_NUM      = "version_num"; // 内部版本号

    private final SharedPreferences prefs;

    private static VersionPrefs instance = null;

    /**
     * Synchronized so that two threads calling it first at the same time still create only one
     * instance. Skeleton.app() must already return a usable context when this first runs.
     */
    public static synchronized VersionPrefs getInstance() {
        if (instance == null) {
            instance = new VersionPrefs(Skeleton.app());
        }
        return instance;
    }

    private VersionPrefs(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Unlike the other string getters, this defaults to the empty string rather than null, so
     * callers can compare the result without a null check.
     */
    public String getLastVersion() { return prefs.getString(KEY_LAST_VERSION, ""); }

    public void updateLastVersion(String apkVersionNum) {
        prefs.edit().putString(KEY_LAST_VERSION, apkVersionNum).apply();
    }

    /**
     * Returns null until updateLastVersionApk has stored a path.
     */
    public String getLastVersionApkPath() {
        return prefs.getString(KEY_LAST_VERSION_APK_PATH, null);
    }

    public String getLastVersionApkSha1() {
        return prefs.getString(KEY_LAST_VERSION_APK_SHA1, null);
    }

    /**
     * @param apkPath apk文件路径
     * @param apkSha1 apk文件的sha1
     */
    public void updateLastVersionApk(String apkPath, String apkSha1) {
        // Path and SHA-1 go through one editor, so a single apply() writes both and they stay
        // paired.
        prefs.edit()
                .putString(KEY_LAST_VERSION_APK_PATH, apkPath)
                .putString(KEY_LAST_VERSION_APK_SHA1, apkSha1)
                .apply();
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        prefs.edit().putBoolean(HAS_VERSION, hasNewVersion).apply();
    }

    /**
     * Returns false until a result has been stored, so no update is assumed by default.
     */
    public boolean getHasNewVersion() {
        return prefs.getBoolean(HAS_VERSION, false);
    }

    public void setHasForced(boolean hasForced) {
        prefs.edit().putBoolean(HAS_FORCED, hasForced).apply();
    }

    public boolean getHasForced() {
        return prefs.getBoolean(HAS_FORCED, false);
    }

    public void setUpdateUrl(String versionUrl) {
        prefs.edit().putString(UPDATE_URL, versionUrl).apply();
    }

    public String getUpdateUrl() {
        return prefs.getString(UPDATE_URL, null);
    }

    public void setPatchUrl(String patchUrl) {
        prefs.edit().putString(PATCH_URL, patchUrl).apply();
    }

    public String getPatchUrl() {
        return prefs.getString(PATCH_URL, null);
    }

    public void setApkVersionNum(String apkVersionNum) {
        prefs.edit().putString(APK_VERSION_NUM, apkVersionNum).apply();
    }

    public String getApkVersionNum() { return prefs.getString(APK_VERSION_NUM, null); }

    public void setVersionNum(int versionNum) {
        prefs.edit().putInt(VERSION_NUM, versionNum).apply();
    }

    /**
     * Returns 0 when no internal version number was ever saved.
     */
    public int getVersionNum() { return prefs.getInt(VERSION_NUM, 0); }
}
