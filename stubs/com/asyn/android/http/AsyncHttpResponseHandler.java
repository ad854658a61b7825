/*
 * Stand-in for com.asyn.android.http.AsyncHttpResponseHandler (not served): the old callback API
 * (onStart, onSuccess(int, String), onFailure(Throwable, String), onFinish, onCancel and the
 * overridable send* hooks), handed on to a loopj 1.4.8 text handler by the stand-in client.
 */
package com.asyn.android.http;

import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class AsyncHttpResponseHandler {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onCancel() {
    }

    public void onSuccess(int statusCode, String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    protected void sendSuccessMessage(int statusCode, String responseBody) {
        onSuccess(statusCode, responseBody);
    }

    protected void sendFailureMessage(Throwable error, String responseBody) {
        onFailure(error, responseBody);
    }

    protected void sendFinishMessage() {
        onFinish();
    }

    /** The loopj handler that calls this one back on the thread that made the request. */
    ResponseHandlerInterface loopj() {
        return new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                AsyncHttpResponseHandler.this.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String text) {
                AsyncHttpResponseHandler.this.sendSuccessMessage(statusCode, text);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String text, Throwable error) {
                AsyncHttpResponseHandler.this.sendFailureMessage(error, text);
            }

            @Override
            public void onFinish() {
                AsyncHttpResponseHandler.this.sendFinishMessage();
            }

            @Override
            public void onCancel() {
                AsyncHttpResponseHandler.this.onCancel();
            }
        };
    }
}
