/*
 * Supplies the headers the API expects, for Retrofit requests and for AsyncHttpClient instances
 * from two libraries. One instance holds fixed app and device values plus mutable account, token,
 * location, city and last-URL state. intercept(RequestFacade) copies that state into each Retrofit
 * request, and the setters and update* methods change it. intercept(Chain), run by OkHttp around
 * each network call, stores the URL that later requests send as Referer. The static helpers write
 * the same headers straight onto an AsyncHttpClient, which then holds them itself.
 */
package com.norvivik.solvelia.common.data.api;

import static com.norvivik.solvelia.common.data.api.Api.NORVIVIK_CITY_ID;
import static com.norvivik.solvelia.common.data.api.Api.NORVIVIK_LAT;
import static com.norvivik.solvelia.common.data.api.Api.NORVIVIK_LNG;
import static com.norvivik.solvelia.common.data.api.Api.HEADER_ACCEPT;
import static com.norvivik.solvelia.common.data.api.Api.HEADER_ACCOUNT_ID;
import static com.norvivik.solvelia.common.data.api.Api.HEADER_CLIENT_VERSION;
import static com.norvivik.solvelia.common.data.api.Api.HEADER_DEVICE_ID;
import static com.norvivik.solvelia.common.data.api.Api.HEADER_REFERER;
import static com.norvivik.solvelia.common.data.api.Api.HEADER_TOKEN;
import static com.norvivik.solvelia.common.data.api.Api.HEADER_USER_AGENT;
import static com.norvivik.solvelia.common.data.api.Api.HEADER_VERSION;
import static com.norvivik.solvelia.common.data.api.Api.JSON;
import static com.norvivik.solvelia.common.data.api.Api.VERSION;

import android.content.Context;
import android.text.TextUtils;

import com.norvivik.solvelia.common.util.AppContext;
import com.loopj.android.http.AsyncHttpClient;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import retrofit.RequestInterceptor;

public class ApiRequestInterceptor implements RequestInterceptor, Interceptor {

    /**
     * Computed once by the Context constructor and reused for every request.
     */
    private final String clientVersion;
    private final String userAgent;
    private final String androidId;

    /**
     * Mutable state read by intercept(RequestFacade) on each request. A null account, token or URL
     * leaves the matching header out, while latitude and longitude stay 0.0 until updateLatLng is
     * called.
     */
    private String accountId;
    private String token;
    private String prevRequestUrl;
    private String cityId;
    private double norvivikLat;
    private double norvivikLng;

    public ApiRequestInterceptor(Context context) {
        this(buildClientVersion(context), buildUserAgent(context), getAndroidId(context));
    }

    public ApiRequestInterceptor(String clientVersion, String userAgent, String androidId) {
        this.clientVersion = clientVersion;
        this.userAgent = userAgent;
        this.androidId = androidId;
    }

    /**
     * Runs as Retrofit builds each request, so a value set by setToken, updateCityId or
     * updateLatLng applies from the next request on.
     */
    @Override
    public void intercept(RequestFacade facade) {
        facade.addHeader(HEADER_ACCEPT, JSON);
        facade.addHeader(HEADER_VERSION, VERSION);
        facade.addHeader(HEADER_CLIENT_VERSION, clientVersion);
        facade.addHeader(HEADER_USER_AGENT, userAgent);
        facade.addHeader(HEADER_DEVICE_ID, androidId);
        if (accountId != null) {
            facade.addHeader(HEADER_ACCOUNT_ID, accountId);
        }
        if (token != null) {
            facade.addHeader(HEADER_TOKEN, token);
        }
        if (prevRequestUrl != null) {
            facade.addHeader(HEADER_REFERER, prevRequestUrl);
        }
        // Doubles are sent in String.valueOf form, e.g. 31.23 becomes "31.23" and the unset
        // default becomes "0.0".
        facade.addHeader(NORVIVIK_LAT, String.valueOf(norvivikLat));
        facade.addHeader(NORVIVIK_LNG, String.valueOf(norvivikLng));
        facade.addHeader(NORVIVIK_CITY_ID, String.valueOf(cityId));
    }

    /**
     * Both values are replaced together; passing null for either drops its header from later
     * Retrofit requests.
     */
    public void setToken(String accountId, String token) {
        this.accountId = accountId;
        this.token = token;
    }

    public void updateCityId(String city) {
        cityId = city;
    }

    /**
     * Touches only the given client, not this instance's cityId. Removing first leaves a single
     * city header on that client, and a null client is ignored.
     */
    public void updateCityId(AsyncHttpClient httpClient, String city) {
        if (httpClient != null) {
            httpClient.removeHeader(NORVIVIK_CITY_ID);
            httpClient.addHeader(NORVIVIK_CITY_ID, city);
        }
    }

    public void updateCityId(com.asyn.android.http.AsyncHttpClient httpClient, String city) {
        if (httpClient != null) {
            httpClient.addHeader(NORVIVIK_CITY_ID, city);
        }
    }

    /**
     * Affects only Retrofit requests; an AsyncHttpClient is updated through the overloads below.
     */
    public void updateLatLng(double lat, double lng) {
        norvivikLat = lat;
        norvivikLng = lng;
    }

    public void updateLatLng(AsyncHttpClient httpClient, double lat, double lng) {
        if (httpClient != null) {
            httpClient.removeHeader(NORVIVIK_LAT);
            httpClient.removeHeader(NORVIVIK_LNG);
            httpClient.addHeader(NORVIVIK_LAT, String.valueOf(lat));
            httpClient.addHeader(NORVIVIK_LNG, String.valueOf(lng));
        }
    }

    public void updateLatLng(com.asyn.android.http.AsyncHttpClient httpClient, double lat, double lng) {
        if (httpClient != null) {
            httpClient.addHeader(NORVIVIK_LAT, String.valueOf(lat));
            httpClient.addHeader(NORVIVIK_LNG, String.valueOf(lng));
        }
    }

    /**
     * Package-private view of the URL recorded by intercept(Chain); it is null before the first
     * response.
     */
    String getPrevRequestUrl() {
        return prevRequestUrl;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Recorded only after proceed returns, so a request that throws leaves the previous URL in
        // place. The current request itself was sent with the older Referer.
        prevRequestUrl = request.urlString();
        return response;
    }

    /**
     * Reads versionName from the package info that AppContext returns.
     */
    public static String buildClientVersion(Context context) {
        return AppContext.getPackageInfo(context).versionName;
    }

    public static String buildUserAgent(Context context) {
        return AppContext.buildUserAgent(context);
    }

    public static String getAndroidId(Context context) {
        return AppContext.getAndroidId(context);
    }

    /**
     * Writes only the fixed headers. Account, location and city come from updateAccount,
     * updateLatLng and updateCityId.
     */
    public static void initHeaders(AsyncHttpClient httpClient, Context context) {
        httpClient.addHeader(HEADER_ACCEPT, JSON);
        httpClient.addHeader(HEADER_VERSION, VERSION);
        httpClient.addHeader(HEADER_CLIENT_VERSION, buildClientVersion(context));
        httpClient.addHeader(HEADER_USER_AGENT, buildUserAgent(context));
        httpClient.addHeader(HEADER_DEVICE_ID, getAndroidId(context));
    }

    public static void initHeaders(com.asyn.android.http.AsyncHttpClient httpClient, Context context) {
        httpClient.addHeader(HEADER_ACCEPT, JSON);
        httpClient.addHeader(HEADER_VERSION, VERSION);
        httpClient.addHeader(HEADER_CLIENT_VERSION, buildClientVersion(context));
        httpClient.addHeader(HEADER_USER_AGENT, buildUserAgent(context));
        httpClient.addHeader(HEADER_DEVICE_ID, getAndroidId(context));
    }

    /**
     * Removing before adding keeps at most one header per name. An id or token that
     * TextUtils.isEmpty reports as empty or null leaves that header off.
     */
    public static void updateAccount(AsyncHttpClient httpClient, String accountId, String token) {
        httpClient.removeHeader(Api.HEADER_ACCOUNT_ID);
        if (!TextUtils.isEmpty(accountId)) {
            httpClient.addHeader(Api.HEADER_ACCOUNT_ID, accountId);
        }
        httpClient.removeHeader(Api.HEADER_TOKEN);
        if (!TextUtils.isEmpty(token)) {
            httpClient.addHeader(Api.HEADER_TOKEN, token);
        }
    }

    public static void updateAccount(com.asyn.android.http.AsyncHttpClient httpClient, String accountId, String token) {
        httpClient.removeHeader(Api.HEADER_ACCOUNT_ID);
        if (!TextUtils.isEmpty(accountId)) {
            httpClient.addHeader(Api.HEADER_ACCOUNT_ID, accountId);
        }
        httpClient.removeHeader(Api.HEADER_TOKEN);
        if (!TextUtils.isEmpty(token)) {
            httpClient.addHeader(Api.HEADER_TOKEN, token);
        }
    }
}
