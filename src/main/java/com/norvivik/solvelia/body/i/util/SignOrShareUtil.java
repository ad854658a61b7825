/*
 * Posts a sign or share event, typed 2 or 4, for the current account's user to the account sign
 * endpoint.
 */
package com.norvivik.solvelia.body.i.util;

import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;

/**
 * 签到和用户分享请求的封装
 */
public class SignOrShareUtil {

	public static int TYPE_SIGN = 2;
	public static int TYPE_SHARE_APP = 4;
	
	public static void signOrShare(int TYPE, AsyncHttpResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("type", TYPE + "");
		// Needs initUrl to have run and a cached account with a user; that user's dyId fills the
		// %s of POST_ACCOUNT_SIGN.
		String getUrl = String.format(UrlCommand.getInstance().POST_ACCOUNT_SIGN, AccountCache.getInstance().getAccount().getUser().getDyId()); 
		Skeleton.component().asyncAndroidHttpClient().post(getUrl, params, responseHandler);
	}
}
