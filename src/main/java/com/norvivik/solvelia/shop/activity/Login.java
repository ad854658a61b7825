/*
 * Keeps the signed-in account id and token in static fields that other code reads directly, and
 * hasAccountId reports whether a non-empty id is present.
 */
package com.norvivik.solvelia.shop.activity;

import android.text.TextUtils;

import com.norvivik.solvelia.shop.data.prefs.ShopLoginPrefs;
import com.norvivik.solvelia.skeleton.location.Geolocation;

import timber.log.Timber;

public class Login {
    private static final String TAG = Login.class.getName();
    public  static  Geolocation myLocation;

    public static String dyID = null;//新登录用来标识
    public static String mToken = "";

    public static void onAccountChanged(String accountId, String token) {
        ShopLoginPrefs.getInstance().saveAccountId(accountId);
        ShopLoginPrefs.getInstance().saveToken(token);
        // Values are read back from ShopLoginPrefs after saving, so the static fields mirror what
        // was actually stored.
        dyID = ShopLoginPrefs.getInstance().getAccountId();
        mToken = ShopLoginPrefs.getInstance().getToken();
        Timber.d(" dyId " + accountId);
    }


    public static boolean hasAccountId() {
        return !TextUtils.isEmpty(Login.dyID);
    }


}
