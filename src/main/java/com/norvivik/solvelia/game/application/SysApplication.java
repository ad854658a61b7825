/*
 * Keeps process-wide static state: one shared AsyncHttpClient, created at class load, again in
 * onCreate, or lazily by getHttpClient if it has been nulled, and an integer id that
 * initApplication turns into stored DataServices values.
 */
package com.norvivik.solvelia.game.application;

import android.app.Application;
import android.content.Context;

import com.welbefen.ajb_game_sdk_lib.data.DataServices;
import com.welbefen.android.component.code.util.MD5Util;
import com.asyn.android.http.AsyncHttpClient;

public class SysApplication extends Application {
	public static AsyncHttpClient httpClient = new AsyncHttpClient();

	@Override
	public void onCreate() {
		super.onCreate();

		httpClient = new AsyncHttpClient();
	}

	/**
	 * Writes the current dyId as text, a fixed phone string and a token into DataServices. The
	 * token is the MD5 of the id's decimal text followed by the MD5 of a fixed string. Call
	 * setDyId first, or the id stored is -1.
	 */
	public static void initApplication(Context context) {
		if (httpClient == null)
			httpClient = new AsyncHttpClient();

		DataServices.putDyId(context, dyId + "");
		DataServices.setDyPhone(context, "13800000000");

		DataServices.putDyToken(context,
				MD5Util.string2MD5(dyId + MD5Util.string2MD5("YOUR_TOKEN_SECRET")));

	}

	private static int dyId = -1;

	public static int getDyId() {
		return dyId;
	}

	public static void setDyId(int dy_id) {
		dyId = dy_id;
	}

	public static AsyncHttpClient getHttpClient() {
		if (httpClient == null) {

			httpClient = new AsyncHttpClient();

		}
		return httpClient;
	}

	public void setHttpClient(AsyncHttpClient httpClient) {
		SysApplication.httpClient = httpClient;
	}
}
