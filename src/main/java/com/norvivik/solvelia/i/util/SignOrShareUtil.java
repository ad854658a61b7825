/*
 * Posts a sign-in or share event to the sign endpoint and passes the reply to the caller's
 * handler. The account id is filled in from AccountCache when someone is logged in.
 */
package com.norvivik.solvelia.i.util;

import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import timber.log.Timber;

/**
 * 签到与分享
 */
public class SignOrShareUtil {
    public static int TYPE_SIGN = 2;
    public static int TYPE_SHARE_APP = 4;

    public static void signOrShare(int type, AsyncHttpResponseHandler asyncHttpResponseHandler){
        Account accountData = AccountCache.getInstance().getAccount();
        RequestParams params = new RequestParams();
        if (accountData != null) {
            // With no cached account, the dyId parameter is left out and the request is still
            // sent.
            params.put("dyId", accountData.getAccount());
        }

        params.put("type", type + "");// 类型, 2:签到,4:分享app
        Timber.v(UrlCommand.getInstance().POST_ACCOUNT_SIGN + "signOrShare<<<params:" + params);
        Skeleton.component().asyncHttpClient()
                .post(UrlCommand.getInstance().POST_ACCOUNT_SIGN, params, asyncHttpResponseHandler);
    }
}
