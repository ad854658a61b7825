/*
 * Stand-in for com.asyn.android.http.AsyncHttpResponseHandler (not served): the old callback API,
 * onSuccess(int, String) and onFailure(Throwable, String), on top of loopj 1.4.8's handler.
 */
package com.asyn.android.http;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    public void onSuccess(int statusCode, String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, toText(responseBody));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(error, toText(responseBody));
    }

    private String toText(byte[] body) {
        if (body == null) {
            return null;
        }
        try {
            return new String(body, getCharset());
        } catch (UnsupportedEncodingException e) {
            return new String(body);
        }
    }
}
