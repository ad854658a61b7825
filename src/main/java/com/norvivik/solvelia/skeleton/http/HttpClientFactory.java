package com.norvivik.solvelia.skeleton.http;

import android.content.Context;
import android.text.TextUtils;

import com.norvivik.solvelia.common.data.api.ApiRequestInterceptor;
import com.norvivik.solvelia.common.util.HttpsDelegate;
import com.norvivik.solvelia.skeleton.R;
import com.loopj.android.http.AsyncHttpClient;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import timber.log.Timber;

/**
 * Builds HTTP clients that share timeouts, request headers and HTTPS certificate setup.
 */
public class HttpClientFactory {

    /**
     * A single delegate is shared by every client built here.
     */
    static final HttpsDelegate httpsDelegate = new HttpsDelegate();

    /**
     * Synchronized, like configOkHttpClient, so clients are never set up concurrently through the
     * shared httpsDelegate.
     */
    public static synchronized AsyncHttpClient createAsyncHttpClient(Context context) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // 15000 ms is 15 s, the same connect timeout the OkHttp clients get.
        httpClient.setTimeout(15000);
        ApiRequestInterceptor.initHeaders(httpClient, context);
        InputStream inputStream = null,inputStreamBKS = null;
        try {
            inputStream = context.getAssets().open("nginx.crt");
            inputStreamBKS = context.getAssets().open("client.p12");
        } catch (IOException e) {
            Timber.e("Get Certificate File Failure");
        }
        // If either asset fails to open, the client is returned without HTTPS certificates
        // configured.
        if (inputStream != null && inputStreamBKS != null){
            httpsDelegate.setCertificates(httpClient,new InputStream[]{inputStream}, inputStreamBKS, "api-host.example");
        }
        return httpClient;
    }

    public static synchronized com.asyn.android.http.AsyncHttpClient createAsyncAndroidHttpClient(Context context) {
        com.asyn.android.http.AsyncHttpClient httpClient = new com.asyn.android.http.AsyncHttpClient();
        httpClient.setTimeout(15000);
        ApiRequestInterceptor.initHeaders(httpClient, context);
        return httpClient;
    }

    public static OkHttpClient createOkHttpClient(Context context) {
        OkHttpClient httpClient = new OkHttpClient();
        return configOkHttpClient(context, httpClient);
    }

    /**
     * Configures the given client in place and returns that same instance.
     */
    public static synchronized OkHttpClient configOkHttpClient(final Context context, OkHttpClient httpClient) {
        httpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        httpClient.setReadTimeout(20, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(20, TimeUnit.SECONDS);
        InputStream inputStream = null,inputStreamBKS = null;
        try {
            inputStream = context.getAssets().open("nginx.crt");
            inputStreamBKS = context.getAssets().open("client.p12");
        } catch (IOException e) {
            Timber.e("Get Certificate File Failure");
        }
        if (inputStream != null && inputStreamBKS != null){
            httpsDelegate.setCertificates(httpClient,new InputStream[]{inputStream}, inputStreamBKS, "api-host.example");
        }
        // Accepts only the host named by R.string.host_name; every other host fails verification.
        httpClient.setHostnameVerifier(new HostnameVerifier() {
            public boolean verify(String s, SSLSession sslSession) {
                return TextUtils.equals(s, context.getString(R.string.host_name));
            }
        });
        return httpClient;
    }
}
