/*
 * Sends HTTP GET or POST requests through one shared asynchronous client and reports every outcome
 * as a NetMessage to a single static callback. Each call picks one of two fixed base addresses
 * from the debug flag in GameParamsContants and appends the path. setNetCallBack must run before
 * any response arrives, because the handlers call netCallBack directly.
 */
package com.welbefen.ajb_game_sdk_lib.net;

import android.content.Context;

import com.welbefen.ajb_game_sdk_lib.constant.GameParamsContants;
import com.welbefen.ajb_game_sdk_lib.util.Logger;
import com.asyn.android.http.AsyncHttpClient;
import com.norvivik.solvelia.common.util.ServerHost;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;

public class NetInterface {

	// 网络 请求 试图类

	static NetCallBack netCallBack;
	static AsyncHttpClient httpClient;
	static String TAG = "NetInterface";

	public static void setNetCallBack(NetCallBack cb) {
		netCallBack = cb;
	}

	/**
	 * Creates the client on first use and reuses it for later requests.
	 */
	public static AsyncHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new AsyncHttpClient();
		}
		return httpClient;
	}

	public static void getHttp(Context context, String path,
			RequestParams params) {
		AsyncHttpClient httpClient = getHttpClient();
		// Filled in by whichever handler method runs for this request.
		final NetMessage netMessage = new NetMessage();
		String baseUrl;
		// The debug flag chooses between two fixed base addresses, and path is appended to the
		// chosen one.
		if (GameParamsContants.getGameParamsContants(context).isDebug()) {
			baseUrl = "http://192.168.200.90:9006";
		} else {
			baseUrl = "https://api.game-sdk.example";
		}
		
		
		httpClient.get(ServerHost.of(baseUrl + path), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable t, String strMsg) {

						super.onFailure(t, strMsg);
						Logger.D(TAG, "net fail is :" + strMsg);
						// Transport failures report NET_FAIL, with fixed fallback text when the
						// library gives no message.
						netMessage.setResult(NET_FAIL);
						netMessage.setMessage(strMsg == null ? "网络异常."
								: strMsg);
						netCallBack.callBack(netMessage);

					}

					@Override
					public void onSuccess(int status, String content) {
						super.onSuccess(status, content);
						Logger.D(TAG, "net success is :" + content);
						// Only status 200 counts as success. Any other status is reported as
						// NET_FAIL, with the response body as its message.
						if (status == 200) {
							netMessage.setResult(NET_SUCCESS);
							netMessage.setData(content);
							netCallBack.callBack(netMessage);
						} else {
							netMessage.setResult(NET_FAIL);
							netMessage.setMessage(content);
							netCallBack.callBack(netMessage);
						}

					}

				});
	}

	public static void postHttp(Context context, String path,
			RequestParams params) {
		AsyncHttpClient httpClient = getHttpClient();
		String baseUrl;
		if (GameParamsContants.getGameParamsContants(context).isDebug()) {
			baseUrl = "http://192.168.200.90:9006";
		} else {
			
			baseUrl = "https://api.game-sdk.example";
		}
		
		httpClient.post(ServerHost.of(baseUrl + path), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable t, String strMsg) {

						super.onFailure(t, strMsg);
						// Unlike getHttp, this method builds a fresh message inside each handler
						// method.
						NetMessage netMessage = new NetMessage();
						netMessage.setResult(NET_FAIL);
						netMessage.setMessage(strMsg == null ? "网络异常."
								: strMsg);
						netCallBack.callBack(netMessage);

					}

					@Override
					public void onSuccess(int status, String content) {
						super.onSuccess(status, content);
						NetMessage netMessage = new NetMessage();
						if (status == 200) {
							netMessage.setResult(NET_SUCCESS);
							netMessage.setData(content);
							netCallBack.callBack(netMessage);
						} else {
							netMessage.setResult(NET_FAIL);
							netMessage.setMessage(content);
							netCallBack.callBack(netMessage);
						}
					}
				});
	}

	/*******************************************
	 * 
	 * 网络请求结果回调
	 */
	public interface NetCallBack {
		/**
		 * Called once per response, with data set on success or message set on failure.
		 */
		public void callBack(NetMessage netMessage);

	}

	/*****************************************************
	 * 接口错误码
	 * 
	 */
	public static final int INTERFACE_FAIL = 0;// 接口错误码
	/**
	 * Values set by the handlers: NET_SUCCESS for a 200 reply, NET_FAIL otherwise.
	 */
	public static final int NET_SUCCESS = 0; // 网络 成功 码
	public static final int NET_FAIL = -1; // 网络 错误码
	public static final String DATA_NO_LOGIN_VALUE = "用户未登录"; // 未登录 提示
	public static final int DATA_SYSTEM_FIAL = -3; // 系统 错误码
	public static final String DATA_SYSTEM_FIAL_VALUE = "系统错误"; // 系统 错误 提示
}
