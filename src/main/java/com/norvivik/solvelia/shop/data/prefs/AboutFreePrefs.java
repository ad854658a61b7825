package com.norvivik.solvelia.shop.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivik.solvelia.skeleton.Skeleton;

/**
 * Stores one "has read" flag per account, keyed as "read_merchants_info/user:" plus the current
 * account id. An account that never saved the flag reads false, meaning unread.
 */
public class AboutFreePrefs {

    private static final String KEY_READ_MERCHANTS_INFO =
            "read_merchants_info/user:";

    private static AboutFreePrefs instance = null;

    public synchronized static AboutFreePrefs getInstance() {
        if (instance == null) {
            instance = new AboutFreePrefs(Skeleton.app());
        }
        return instance;
    }

    private static final String PREFERENCE_NAME = "shop__about_free";
    private final SharedPreferences prefs;

    private AboutFreePrefs(Context context) {
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void setMsgHasRead(boolean hasRead) {
        String hasReadKey = KEY_READ_MERCHANTS_INFO + ShopLoginPrefs.getInstance().getAccountId();
        prefs.edit().putBoolean(hasReadKey, hasRead).apply();
    }

    public boolean getMsgReadState() {
        String key = KEY_READ_MERCHANTS_INFO + ShopLoginPrefs.getInstance().getAccountId();
        return prefs.getBoolean(key, false);
    }
}
