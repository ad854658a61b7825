/*
 * Builds HTTP clients for the loopj async library, the com.asyn async library and OkHttp, each
 * with fixed timeouts. The loopj client gets a per-request HTTP context. Both async clients get a
 * locked header map before their default headers are added. The loopj and OkHttp clients also load
 * a certificate and a client key file from assets and hand them to one shared HttpsDelegate.
 * OkHttp additionally accepts only the host named in the host_name string resource.
 */
package com.norvivik.solvelia.skeleton.http;

import android.content.Context;
import android.text.TextUtils;

import com.norvivik.solvelia.common.data.api.ApiRequestInterceptor;
import com.norvivik.solvelia.common.util.HttpsDelegate;
import com.norvivik.solvelia.skeleton.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;
import com.squareup.okhttp.OkHttpClient;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import timber.log.Timber;

public class HttpClientFactory {

    /**
     * One delegate serves every client. The synchronized static methods that use it share the
     * class lock, so setCertificates calls never overlap.
     */
    static final HttpsDelegate httpsDelegate = new HttpsDelegate();

    /**
     * The order matters here. lockHeaders swaps in an empty map, so it must run before
     * initHeaders, or any headers added earlier would be lost with the old map.
     */
    public static synchronized AsyncHttpClient createAsyncHttpClient(Context context) {
        AsyncHttpClient httpClient = new AsyncHttpClient() {
            // Each request gets its own context over the shared one (cookies stay shared): the
            // HTTP client keeps a running request's connection there, and requests side by side
            // took each other's released one ("Adapter is detached").
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                    HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                    Context context) {
                // BasicHttpContext(parent) writes new attributes into the child and reads missing
                // ones from the parent. Cookies and other shared state stay visible while
                // per-request attributes stay apart.
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                        contentType, responseHandler, context);
            }
        };
        lockHeaders(httpClient);
        // This is 15000 ms, or 15 seconds, used by loopj for both connect and response timeouts.
        httpClient.setTimeout(15000);
        ApiRequestInterceptor.initHeaders(httpClient, context);
        InputStream inputStream = null,inputStreamBKS = null;
        // Both files must open. If the first fails the second is never tried, and if the second
        // fails its stream stays null.
        try {
            inputStream = context.getAssets().open("nginx.crt");
            inputStreamBKS = context.getAssets().open("client.p12");
        } catch (IOException e) {
            Timber.e("Get Certificate File Failure");
        }
        // If either stream is null, no certificates are set and the client keeps its default HTTPS
        // handling.
        if (inputStream != null && inputStreamBKS != null){
            // The certificate goes in as the only trusted certificate, and the key file and fixed
            // host string go in unchanged.
            httpsDelegate.setCertificates(httpClient,new InputStream[]{inputStream}, inputStreamBKS, "api-host.example");
        }
        return httpClient;
    }

    /**
     * Gets the same header locking, timeout and default headers, but no per-request context and no
     * certificates.
     */
    public static synchronized com.asyn.android.http.AsyncHttpClient createAsyncAndroidHttpClient(Context context) {
        com.asyn.android.http.AsyncHttpClient httpClient = new com.asyn.android.http.AsyncHttpClient();
        lockHeaders(httpClient);
        httpClient.setTimeout(15000);
        ApiRequestInterceptor.initHeaders(httpClient, context);
        return httpClient;
    }

    /**
     * loopj keeps a client's headers in a plain HashMap that each request walks on its own thread,
     * while account, location and city changes rewrite them on the main thread; a request walking
     * the map as it changed failed. The map here is locked, and a request walks a copy.
     */
    private static void lockHeaders(AsyncHttpClient httpClient) {
        // getDeclaredField reads the field declared on loopj's AsyncHttpClient itself. If it is
        // missing or inaccessible, the error is logged and the client keeps its original map.
        try {
            Field headers = AsyncHttpClient.class.getDeclaredField("clientHeaderMap");
            headers.setAccessible(true);
            // Only keySet, get, put, remove and clear are overridden, and each locks on the map
            // object itself.
            headers.set(httpClient, new HashMap<String, String>() {
                @Override
                public synchronized Set<String> keySet() {
                    // The copy is built under the lock. A request iterating keys {A, B} while the
                    // main thread puts C sees only A and B, and no exception is thrown.
                    return new HashSet<String>(super.keySet());
                }

                @Override
                public synchronized String get(Object key) {
                    return super.get(key);
                }

                @Override
                public synchronized String put(String key, String value) {
                    return super.put(key, value);
                }

                @Override
                public synchronized String remove(Object key) {
                    return super.remove(key);
                }

                @Override
                public synchronized void clear() {
                    super.clear();
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Timber.e(e, "Lock Headers Failure");
        }
    }

    /**
     * Creates a fresh client and applies all the settings through configOkHttpClient.
     */
    public static OkHttpClient createOkHttpClient(Context context) {
        OkHttpClient httpClient = new OkHttpClient();
        return configOkHttpClient(context, httpClient);
    }

    /**
     * Changes the given client in place and returns that same instance. It sets a 15 second
     * connect timeout and 20 second read and write timeouts.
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
        // The certificate rule is the same as for the loopj client: both streams are needed, or no
        // certificates are set.
        if (inputStream != null && inputStreamBKS != null){
            httpsDelegate.setCertificates(httpClient,new InputStream[]{inputStream}, inputStreamBKS, "api-host.example");
        }
        // This is installed whether or not certificates were set. TextUtils.equals compares
        // case-sensitively, so any host not exactly equal to the host_name resource fails hostname
        // verification.
        httpClient.setHostnameVerifier(new HostnameVerifier() {
            public boolean verify(String s, SSLSession sslSession) {
                return TextUtils.equals(s, context.getString(R.string.host_name));
            }
        });
        return httpClient;
    }
}
