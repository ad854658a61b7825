package com.norvivik.solvelia.shop.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivik.solvelia.skeleton.Skeleton;

/**
 * Stores one flag per account, keyed as "ads_intro_page/user:" plus the current account id. The
 * intro page counts as not hidden (false) until hideAdIntroPage(true) is saved for that account.
 */
public class AdsPrefs {
    private static final String KEY_AD_INTRO_PAGE = "ads_intro_page/user:";
    private static AdsPrefs instance = null;

    public synchronized static AdsPrefs getInstance() {
        if (instance == null) {
            instance = new AdsPrefs(Skeleton.app());
        }
        return instance;
    }

    private static final String PREFERENCE_NAME = "shop__ads";
    private final SharedPreferences prefs;

    private AdsPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void hideAdIntroPage(boolean hide) {
        String hideKey = KEY_AD_INTRO_PAGE + ShopLoginPrefs.getInstance().getAccountId();
        prefs.edit().putBoolean(hideKey, hide).apply();
    }

    public boolean isHideAdIntroPage() {
        String key = KEY_AD_INTRO_PAGE + ShopLoginPrefs.getInstance().getAccountId();
        return prefs.getBoolean(key, false);
    }
}
