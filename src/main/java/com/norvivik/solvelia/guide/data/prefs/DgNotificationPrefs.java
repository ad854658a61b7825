package com.norvivik.solvelia.guide.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.skeleton.Skeleton;

/**
 * Per-account unread counters of the guide's pushed messages, in "dg__notifications", keyed as
 * prefix plus account id. Without an account nothing is written.
 */
public class DgNotificationPrefs {

    private static DgNotificationPrefs instance = null;

    public synchronized static DgNotificationPrefs getInstance() {
        if (instance == null) {
            instance = new DgNotificationPrefs(Skeleton.app());
        }
        return instance;
    }

    private static final String PREF_NAME = "dg__notifications";
    private static final String KEY_UNREAD_MESSAGES_COUNT_PREFIX = "unread_messages_count:";
    private static final String KEY_UNREAD_MERCHANTS_COUNT_PREFIX = "unread_merchants_count:";

    private final SharedPreferences prefs;

    private DgNotificationPrefs(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void incUnreadMessagesCount(String accountId) {
        inc(KEY_UNREAD_MESSAGES_COUNT_PREFIX, accountId);
    }

    public void incUnreadMerchantsCount(String accountId) {
        inc(KEY_UNREAD_MERCHANTS_COUNT_PREFIX, accountId);
    }

    public void resetUnreadMessagesCount() {
        reset(KEY_UNREAD_MESSAGES_COUNT_PREFIX);
    }

    public void resetUnreadMerchantsCount() {
        reset(KEY_UNREAD_MERCHANTS_COUNT_PREFIX);
    }

    private void inc(String prefix, String accountId) {
        if (!TextUtils.isEmpty(accountId)) {
            int count = prefs.getInt(prefix + accountId, 0);
            prefs.edit().putInt(prefix + accountId, count + 1).apply();
        }
    }

    private void reset(String prefix) {
        String accountId = DgModel.model().getAccountId();
        if (!TextUtils.isEmpty(accountId)) {
            prefs.edit().putInt(prefix + accountId, 0).apply();
        }
    }
}
