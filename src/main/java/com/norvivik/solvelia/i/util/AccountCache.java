/*
 * Holds the current Account in memory. Each change to it is passed on through
 * Skeleton.notifyAccountChanged, with a FireType that tells load, login, logout and reset apart.
 * Whether a user is logged in is judged only by the cached account being non-null.
 */
package com.norvivik.solvelia.i.util;

import android.support.annotation.Nullable;

import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.account.AccountObserver;

public class AccountCache {
    private static AccountCache accountCache;
    private Account account;

    public static AccountCache getInstance() {
        if (accountCache == null) {
            accountCache = new AccountCache();
        }
        return accountCache;
    }

    @Nullable
    public Account getAccount() {
        return account;
    }

    // 加载本地账户信息
    public void loadAccount(Account account) {
        if (account == null) {
            this.account = null;
            // A null account still sends a notification, with a null id and token, so listeners
            // learn that no stored login exists.
            onAccountChanged(null, null, AccountObserver.FireType.ACCOUNT_LOAD);
        } else {
            this.account = account;
            onAccountChanged(account.getAccount(), account.getToken(), AccountObserver.FireType.ACCOUNT_LOAD);
        }
    }

    // 登陆成功更新账户信息
    public void loginAccount(Account account) {
        // A null argument is ignored: the cache keeps its previous account and no notification is
        // sent.
        if (account != null) {
            this.account = account;
            onAccountChanged(account.getAccount(), account.getToken(), AccountObserver.FireType.ACCOUNT_LOGIN);
        }
    }

    // 退出登录更新账户信息
    public void logoutAccount() {
        this.account = null;
        onAccountChanged(null, null, AccountObserver.FireType.ACCOUNT_LOGOUT);
    }
    // 重置账户信息
    public void resetAccount() {
        // Has the same effect on the cache as logout; only the FireType passed to listeners
        // differs.
        this.account = null;
        onAccountChanged(null, null, AccountObserver.FireType.ACCOUNT_RESET);
    }

    private void onAccountChanged(String accountId, String token, AccountObserver.FireType type) {
        Skeleton.notifyAccountChanged(accountId, token, type);
    }

    public boolean hasAccountLogin() {
        return getAccount() != null;
    }
}
