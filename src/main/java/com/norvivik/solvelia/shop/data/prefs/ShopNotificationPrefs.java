package com.norvivik.solvelia.shop.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvivik.solvelia.shop.activity.Login;
import com.norvivik.solvelia.skeleton.Skeleton;

/**
 * Per-account unread counters in "shop__notifications", keyed as prefix plus dyId. For example,
 * dyId "42" gives "unread_orders_count:42".
 */
public class ShopNotificationPrefs {

    private static ShopNotificationPrefs instance = null;

    public synchronized static ShopNotificationPrefs getInstance() {
        if (instance == null) {
            instance = new ShopNotificationPrefs(Skeleton.app());
        }
        return instance;
    }

    private static final String PREF_NAME = "shop__notifications";
    private final SharedPreferences prefs;

    private ShopNotificationPrefs(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static final String KEY_UNREAD_ORDERS_COUNT_PREFIX =
            "unread_orders_count:";

    /**
     * A null or empty dyId reads 0, and the inc and reset methods then write nothing.
     */
    public int getUnreadOrdersCount(String dyId) {
        return TextUtils.isEmpty(dyId) ? 0 : prefs.getInt(KEY_UNREAD_ORDERS_COUNT_PREFIX + dyId, 0);
    }

    public void incUnreadOrdersCount(String dyId) {
        if (!TextUtils.isEmpty(dyId)) {
            int count = prefs.getInt(KEY_UNREAD_ORDERS_COUNT_PREFIX + dyId, 0);
            prefs.edit().putInt(KEY_UNREAD_ORDERS_COUNT_PREFIX + dyId, count + 1).apply();
        }
    }

    public void resetUnreadOrdersCount(String dyId) {
        if (!TextUtils.isEmpty(dyId)) {
            prefs.edit().putInt(KEY_UNREAD_ORDERS_COUNT_PREFIX + dyId, 0).apply();
        }
    }

    private static final String KEY_UNREAD_MESSAGES_COUNT_PREFIX =
            "unread_messages_count:";

    public int getUnreadMessagesCount(String dyId) {
        return TextUtils.isEmpty(dyId) ? 0 : prefs.getInt(KEY_UNREAD_MESSAGES_COUNT_PREFIX + dyId, 0);
    }

    public void incUnreadMessagesCount(String dyId) {
        if (!TextUtils.isEmpty(dyId)) {
            int count = prefs.getInt(KEY_UNREAD_MESSAGES_COUNT_PREFIX + dyId, 0);
            prefs.edit().putInt(KEY_UNREAD_MESSAGES_COUNT_PREFIX + dyId, count + 1).apply();
        }
    }

    /**
     * Unlike the other methods, this one takes the id from Login.dyID. If that id is null or
     * empty, nothing is written.
     */
    public void resetUnreadMessagesCount() {
        String dyId = Login.dyID;
        if (!TextUtils.isEmpty(dyId)) {
            prefs.edit().putInt(KEY_UNREAD_MESSAGES_COUNT_PREFIX + dyId, 0).apply();
        }
    }


    /**
     * The listener fires for changes to any key in this file, including other accounts' counters.
     * SharedPreferences keeps only a weak reference to it, so the caller must hold its own
     * reference.
     */
    public void registerOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
