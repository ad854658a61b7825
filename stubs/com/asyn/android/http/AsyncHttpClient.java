/*
 * Stand-in for the maker's repackaged old async-http client (com.asyn.android.http), which is not
 * served: it hands every request on to the served loopj android-async-http 1.4.8 client.
 */
package com.asyn.android.http;

import android.content.Context;

import com.loopj.android.http.RequestHandle;

import org.apache.http.HttpEntity;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

    public RequestHandle get(String url, AsyncHttpResponseHandler handler) {
        return get(url, handler.loopj());
    }

    public RequestHandle get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        return get(url, params, handler.loopj());
    }

    public RequestHandle get(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        return get(context, url, params, handler.loopj());
    }

    public RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        return post(url, params, handler.loopj());
    }

    public RequestHandle post(Context context, String url, HttpEntity entity, String contentType,
                              AsyncHttpResponseHandler handler) {
        return post(context, url, entity, contentType, handler.loopj());
    }

    public RequestHandle put(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        return put(url, params, handler.loopj());
    }

    public RequestHandle put(Context context, String url, HttpEntity entity, String contentType,
                             AsyncHttpResponseHandler handler) {
        return put(context, url, entity, contentType, handler.loopj());
    }
}
