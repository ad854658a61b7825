/*
 * Process-wide holder of the "app__config" preferences. It exposes one flag that decides whether
 * game content may be shown, and that flag reads false until something stores it.
 */
package com.norvivik.solvelia.i.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivik.solvelia.skeleton.Skeleton;

public class ConfigPrefs {
    private static final String PREF_NAME = "app__config";

    private static final String KEY_SHOW_GAME = "show_game";
    private static ConfigPrefs instance = null;
    private final SharedPreferences prefs;

    public static synchronized ConfigPrefs getInstance() {
        if (instance == null) {
            // Created on the first call using Skeleton.app(); the synchronized getInstance keeps
            // two concurrent first calls from creating two instances.
            instance = new ConfigPrefs(Skeleton.app());
        }
        return instance;
    }

    private ConfigPrefs(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean canShowGame() {
        // Defaults to false, so games stay hidden until a value is written.
        return prefs.getBoolean(KEY_SHOW_GAME, false);
    }

    public void setShowGame(boolean showGame) {
        // apply() writes to disk in the background, but canShowGame sees the new value at once.
        prefs.edit().putBoolean(KEY_SHOW_GAME, showGame).apply();
    }

}
