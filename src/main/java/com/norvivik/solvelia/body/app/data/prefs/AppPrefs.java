/*
 * Keeps two boolean flags in one private SharedPreferences file. Access goes through a singleton
 * that is created lazily for the whole process from the application context returned by
 * Skeleton.app(). Writes use apply(), so later reads through the same prefs object see the new
 * value at once, while the disk write finishes in the background.
 */
package com.norvivik.solvelia.body.app.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivik.solvelia.skeleton.Skeleton;

public class AppPrefs {

    private static final String PREF_NAME = "bodyguard_app";
    private static final String APP_FIRST_RUN = "isFirstRunning";
    private static final String hasPromptedModifyUserInfo = "hasPromptedModifyUserInfo";

    private static AppPrefs instance;

    private SharedPreferences prefs;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs(Skeleton.app());
        }
        return instance;
    }

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setAppFirstRun(boolean isFirst) {
        prefs.edit().putBoolean(APP_FIRST_RUN,isFirst).apply();
    }

    /**
     * Defaults to true, so a fresh install reads as a first run until setAppFirstRun(false) is
     * called.
     */
    public boolean isAppFirstRun() {
        return prefs.getBoolean(APP_FIRST_RUN,true);
    }

    public void setPromptedModifyUserInfo(String dyId,boolean isPrompt) {
        // The key is dyId followed by a fixed suffix, so each id gets its own independent flag.
        prefs.edit().putBoolean(dyId+hasPromptedModifyUserInfo,isPrompt).apply();
    }

    public boolean isPromptedModifyUserInfo(String dyId) {
        // Also defaults to true, so an id that was never written reads as already prompted.
        return prefs.getBoolean(dyId+hasPromptedModifyUserInfo,true);
    }

}
