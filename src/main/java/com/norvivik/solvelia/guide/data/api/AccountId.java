/*
 * Wraps a mutable account id string that is turned into request URL text, failing with an
 * unauthorized error while no id is set.
 */
package com.norvivik.solvelia.guide.data.api;

import com.norvivik.solvelia.common.data.api.ApiException;

public class AccountId {

    private String accountId = null;

    public void set(String accountId) {
        this.accountId = accountId;
    }

    public String get() {
        return accountId;
    }

    /**
     * Returns null when unset, so an optional query use drops the id instead of throwing.
     */
    public AccountId nullAllowed() {
        if (null == accountId) return null;
        return this;
    }

    @Override
    public String toString() {
        if (null == accountId) {
            throw ApiException.buildUnauthorizedError("请重新登陆");
        }
        return accountId;
    }

}
