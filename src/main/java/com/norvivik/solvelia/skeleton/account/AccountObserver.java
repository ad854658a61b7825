/*
 * Listener told of account changes: account and password may be null, and the FireType tells which
 * of four events fired.
 */
package com.norvivik.solvelia.skeleton.account;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface AccountObserver {

    @SuppressWarnings("InconsistentEnum")
    enum FireType {
        ACCOUNT_LOAD,
        ACCOUNT_LOGIN,
        ACCOUNT_LOGOUT,
        ACCOUNT_RESET
    }

    void onAccountChanged(@Nullable String account, @Nullable String password,
                          @NonNull FireType fireType);
}
