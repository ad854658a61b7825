package com.norvivik.solvelia.app.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivik.solvelia.skeleton.Skeleton;

/**
 * The app's own settings: the running version, the init values the server sends at start (table
 * versions, share URLs, pay switches) and the intro versions already shown.
 */
public class AppPrefs {

    private static final String PREF_NAME = "app__config";
    private static final String KEY_RUNNING_VERSION_NAME = "running_version_name";
    private static final String KEY_RUNNING_VERSION_CODE = "running_version_code";
    private static final String KEY_INIT_DATA_PREFIX = "init_data:";
    private static final String KEY_NEW_INTRO_SHOWN = "new_intro_shown:";

    private static AppPrefs instance;

    private final SharedPreferences prefs;

    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs(Skeleton.app());
        }
        return instance;
    }

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void updateRunningVersion(String versionName, int versionCode) {
        prefs.edit()
                .putString(KEY_RUNNING_VERSION_NAME, versionName)
                .putInt(KEY_RUNNING_VERSION_CODE, versionCode)
                .apply();
    }

    /**
     * An init value the server sent; an empty string until one arrives.
     */
    public String getInitDataValue(String key) {
        return prefs.getString(KEY_INIT_DATA_PREFIX + key, "");
    }

    public void updateInitDatValue(String key, String value) {
        prefs.edit().putString(KEY_INIT_DATA_PREFIX + key, value).apply();
    }

    /**
     * The app configuration comes with the init values (e.g. "alipayEnable").
     */
    public String getAppConfig(String key) {
        return getInitDataValue(key);
    }

    public boolean hasNewIntroShown(String introVersion) {
        return prefs.getBoolean(KEY_NEW_INTRO_SHOWN + introVersion, false);
    }

    public void updateNewIntroShownVersion(String introVersion) {
        prefs.edit().putBoolean(KEY_NEW_INTRO_SHOWN + introVersion, true).apply();
    }
}
