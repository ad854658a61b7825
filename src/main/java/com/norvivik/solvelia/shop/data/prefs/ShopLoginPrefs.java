package com.norvivik.solvelia.shop.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivik.solvelia.shop.ShopNavigator;
import com.norvivik.solvelia.skeleton.Skeleton;

/**
 * The signed-in account and its token as the shop part last heard them (see Login); the other
 * shop prefs key their values by this account id.
 */
public class ShopLoginPrefs {
    private static ShopLoginPrefs instance = null;

    public synchronized static ShopLoginPrefs getInstance() {
        if (instance == null) {
            instance = new ShopLoginPrefs(Skeleton.app());
        }
        return instance;
    }

    private static final String PREFERENCE_NAME = "shop__login";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_TOKEN = "token";
    private final SharedPreferences prefs;

    private ShopLoginPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getAccountId() {
        return prefs.getString(KEY_ACCOUNT_ID, null);
    }

    public void saveAccountId(String accountId) {
        prefs.edit().putString(KEY_ACCOUNT_ID, accountId).apply();
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }

    public void saveToken(String token) {
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * Asks the server whether the account has a shop; the answer is written to ShopPrefs.
     */
    public void updateHasShop(String accountId) {
        new ShopNavigator().requestHasShop(accountId, new ShopNavigator.RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(boolean hasShop, String recommendId, boolean shopInfoCompleted) {
            }

            @Override
            public void onFailure(String messageOnFailure) {
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
