/*
 * Stand-in for the maker's repackaged old async-http client (com.asyn.android.http), which is not
 * served: it hands every request on to the served loopj android-async-http 1.4.8 client.
 */
package com.asyn.android.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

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

    /**
     * Each request gets its own context over the client's shared one (cookies stay shared): the
     * HTTP client keeps a running request's connection in its context, so requests running side by
     * side in one context take each other's, already released, connection ("Adapter is detached").
     */
    @Override
    protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                                                   HttpUriRequest uriRequest, String contentType,
                                                   ResponseHandlerInterface responseHandler, Context context) {
        return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                responseHandler, context);
    }
}
