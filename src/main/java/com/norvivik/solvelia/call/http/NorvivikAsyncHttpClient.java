package com.norvivik.solvelia.call.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NorvivikAsyncHttpClient {
	/**
	 * Three separate clients, so general calls, file uploads and audio uploads keep their own
	 * settings and are shut down one by one.
	 */
	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	private static AsyncHttpClient fileUploadAsyncHttpClient = new AsyncHttpClient();
	private static AsyncHttpClient audioUploadAsyncHttpClient = new AsyncHttpClient();
	/**
	 * This copies BodyGuardApi.BASE_URL when this class first loads. A later change to that field
	 * is not seen here.
	 */
	private static final String BASE_URL = BodyGuardApi.BASE_URL;
	
	private static ExecutorService threadPool = Executors.newFixedThreadPool(3);

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The null checks rebuild a client after destory() cleared it. A rebuilt client has
		// default settings.
		if (asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient();
		}
		
		asyncHttpClient.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if (asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient();
		}
		
		// The 5000 ms timeout and zero retries stay on the shared client, so later get calls use
		// them too.
		asyncHttpClient.setTimeout(5000);
		asyncHttpClient.setMaxRetriesAndTimeout(0, 0);
		asyncHttpClient.post(getAbsoluteUrl(url), params, responseHandler);
	}
	
	private static String getAbsoluteUrl(String relativeUrl) {
		// Joined with no separator. Paths start with "/", so the base must not end with one.
		return BASE_URL + relativeUrl;
	}

	// 上传文件
	public static void uploadFile(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (fileUploadAsyncHttpClient == null) {
			fileUploadAsyncHttpClient = new AsyncHttpClient();
		}
		// Whatever timeouts an earlier offlineUploadFile set on this shared client still apply
		// here.
		fileUploadAsyncHttpClient.post(context, BodyGuardApi.FILE_UPLOAD_BASE_URL + url, params, responseHandler);
	}

	// 上传音频
	public static void uploadAudioFile(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (audioUploadAsyncHttpClient == null) {
			audioUploadAsyncHttpClient = new AsyncHttpClient();
		}
		audioUploadAsyncHttpClient.post(context, BodyGuardApi.FILE_UPLOAD_BASE_URL + url, params, responseHandler);
	}
	
	// 离线文件上传
	public static void offlineUploadFile(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if (fileUploadAsyncHttpClient == null) {
			fileUploadAsyncHttpClient = new AsyncHttpClient();
		}
		fileUploadAsyncHttpClient.setTimeout(5000);
		// With 5000 ms for both timeouts and no retries, a failed upload is reported at once
		// rather than repeated.
		fileUploadAsyncHttpClient.setConnectTimeout(5000);
		fileUploadAsyncHttpClient.setMaxRetriesAndTimeout(0, 0);
		fileUploadAsyncHttpClient.post(context, BodyGuardApi.FILE_UPLOAD_BASE_URL + url, params, responseHandler);
	}
	
	public static void destory() {
		try {
			if (asyncHttpClient != null) {
				asyncHttpClient.cancelAllRequests(true);
				// Each client is cancelled, its connections and threads shut down, then set to
				// null. An exception skips the clients after it.
				asyncHttpClient.getHttpClient().getConnectionManager().shutdown();
				asyncHttpClient.getThreadPool().shutdown();
				asyncHttpClient = null;
			}
			
			if (fileUploadAsyncHttpClient != null) {
				fileUploadAsyncHttpClient.cancelAllRequests(true);
				fileUploadAsyncHttpClient.getHttpClient().getConnectionManager().shutdown();
				fileUploadAsyncHttpClient.getThreadPool().shutdown();
				fileUploadAsyncHttpClient = null;
			}
			
			if (audioUploadAsyncHttpClient != null) {
				audioUploadAsyncHttpClient.cancelAllRequests(true);
				audioUploadAsyncHttpClient.getHttpClient().getConnectionManager().shutdown();
				audioUploadAsyncHttpClient.getThreadPool().shutdown();
				audioUploadAsyncHttpClient = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
