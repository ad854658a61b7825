/*
 * Persists three strings in a private preferences file, under keys for a version name, a file
 * SHA-1 and a new APK path. A shared instance is created on the first getInstance() call from the
 * application context that Skeleton.app() returns, and the public constructor opens the same file.
 * Each getter returns "" when its key has never been saved.
 */
package com.norvivik.solvelia.body.i.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivik.solvelia.skeleton.Skeleton;

public class VersionPref {
    private static VersionPref instance;
    private SharedPreferences prefs;
    private static final String PREF_NAME = "bodyguard_version";
    public static final String VERSION_NAME = "versionName";
    public static final String FILE_SHA1 = "file_sha1";
    public static final String FILE_PATH = "new_apk_path";

    public synchronized static VersionPref getInstance() {
        if (instance == null) {
            instance = new VersionPref(Skeleton.app());
        }
        return instance;
    }

    public VersionPref(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存版本名
     * 
     * @param version_name
     */
    public void saveVersionName(String version_name) {
        // apply() updates the in-memory copy right away and writes to disk in the background, so a
        // getter called right after a save already sees the new value.
        prefs.edit().putString(VERSION_NAME, version_name).apply();
    }

    /**
     * 获取版本名
     * 
     * @return
     */
    public String getVersionName() {
        return prefs.getString(VERSION_NAME, "");
    }

    public void saveSHA1(String sha1) {
        prefs.edit().putString(FILE_SHA1, sha1).apply();
    }
    
    public String getSHA1() {
        return prefs.getString(FILE_SHA1, "");
    }
    
    public void saveNewApkPath(String path) {
        prefs.edit().putString(FILE_PATH, path).apply();
    }
    
    public String getNewApkPath() {
        return prefs.getString(FILE_PATH, "");
    }

   
    
}
