/*
 * Holds the account id that BreadModule writes on each account change, and passes the cloud base
 * URL to BreadApi.
 */
package com.norvivik.solvelia.bread;

import android.text.TextUtils;

import com.norvivik.solvelia.bread.data.BreadApi;

public class BreadActivityExt {

    public static String accountId;


    public static boolean hasAccountId() {
        return accountId == null || TextUtils.isEmpty(accountId) ? false : true;
    }

    public static void initialize(String cloudApiUrl){
        BreadApi.initURL(cloudApiUrl);
    }
}
