/*
 * Adds fixed headers to every Retrofit request: accept JSON, API version, client version and user
 * agent. It also adds the access token once setToken has been given a non-null value, and a
 * Referer holding the URL of the previous completed call. As a Profiler, afterCall records that
 * URL, so the same instance must be registered both as interceptor and profiler for Referer to be
 * sent.
 */
package com.norvivik.solvelia.guide.data.api;

import android.content.Context;

import retrofit.Profiler;
import retrofit.RequestInterceptor;

public class ApiRequestInterceptor implements RequestInterceptor, Profiler<Object> {

    private final String clientVersion;
    private final String userAgent;

    private String prevRequestUrl;
    private String token;

    public ApiRequestInterceptor(Context context) {
        this(DgApi.Helper.buildClientVersion(context), DgApi.Helper.buildUserAgent(context));
    }

    public ApiRequestInterceptor(String clientVersion, String userAgent) {
        this.clientVersion = clientVersion;
        this.userAgent = userAgent;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Accept", "application/json");
        request.addHeader("NorvivikVersion", "v2");
        request.addHeader("NorvivikClientVersion", clientVersion);
        request.addHeader("User-Agent", userAgent);

        // The token is null until setToken is called, and passing null stops the header again.
        if (token != null) {
            request.addHeader("NorvivikAccessToken", token);
        }
        if (prevRequestUrl != null) {
            request.addHeader("Referer", prevRequestUrl);
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    String getPrevRequestUrl() {
        return prevRequestUrl;
    }

    @Override
    public Object beforeCall() {
        return null;
    }

    @Override
    public void afterCall(RequestInformation requestInfo, long elapsedTime, int statusCode, Object beforeCallData) {
        // Remembered and sent as Referer with the next request
        prevRequestUrl = getFullUrl(requestInfo);
    }

    /**
     * Joins the base URL and relative path, dropping one trailing slash from the base. For
     * example, base "host/api/" with path "/items" gives "host/api/items".
     */
    private String getFullUrl(RequestInformation requestInfo) {

        StringBuilder baseUrl = new StringBuilder(requestInfo.getBaseUrl());
        if (requestInfo.getBaseUrl().endsWith("/")) {
            baseUrl.deleteCharAt(baseUrl.length() - 1);
        }
        baseUrl.append(requestInfo.getRelativePath());
        return baseUrl.toString();
    }
}
