/*
 * Wraps the account id sent as dyId; Retrofit builds the request text through toString, so an
 * unset id ends the call with an unauthorized error.
 */
package com.norvivik.solvelia.bpb.data.api;

import com.norvivik.solvelia.common.data.api.ApiException;

public class AccountId {
    private String accountId = null;

    public void set(String accountId) {
        this.accountId = accountId;
    }

    public String get() {
        return accountId;
    }

    public AccountId nullAllowed() {
        return accountId == null ? null : this;
    }

    @Override
    public String toString() {
        if (accountId == null) {
            throw ApiException.buildUnauthorizedError("请重新登陆");
        }
        return accountId;
    }
}
