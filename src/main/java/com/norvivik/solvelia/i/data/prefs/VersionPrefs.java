/*
 * Stores update state in a private preferences file: the last version number reported and the path
 * and SHA1 of the APK downloaded for it. One shared instance is created lazily from the
 * application context. apply() makes a write visible to later reads at once, while the disk write
 * finishes in the background.
 */
package com.norvivik.solvelia.i.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivik.solvelia.skeleton.Skeleton;

public class VersionPrefs {
    private final static String PREF_NAME = "version";

    private final static String KEY_LAST_VERSION = "last_version";
    private final static String KEY_LAST_VERSION_APK_PATH = "last_version_apk_path";
    private final static String KEY_LAST_VERSION_APK_SHA1 = "last_version_apk_sha1";

    private final SharedPreferences prefs;
    private static VersionPrefs instance = null;
    public static synchronized VersionPrefs getInstance() {
        if(instance == null) {
            instance = new VersionPrefs(Skeleton.app());
        }
        return instance;
    }
    private VersionPrefs(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getLastVersion() {
        // An empty string, not null, means no version has been stored yet; the path and hash
        // getters return null instead.
        return prefs.getString(KEY_LAST_VERSION,"");
    }
    public void updateLastVersion(String apkVersionNum) {
        prefs.edit().putString(KEY_LAST_VERSION,apkVersionNum).apply();
    }


    public String getLastVersionApkPath() {
        return prefs.getString(KEY_LAST_VERSION_APK_PATH,null);
    }
    public String getLastVersionApkSha1() {
    	return prefs.getString(KEY_LAST_VERSION_APK_SHA1,null);
    }
    public void updateLastVersionApk(String apkPath,String sha1) {
        // The path and hash are written in one edit so they are always stored as a pair.
        prefs.edit().putString(KEY_LAST_VERSION_APK_PATH,apkPath)
        		.putString(KEY_LAST_VERSION_APK_SHA1, sha1).apply();
    }

}
