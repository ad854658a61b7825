/*
 * Turns a successful response body into an org.json JSONObject, and returns null for every failure
 * response without reading it.
 */
package com.norvivik.solvelia.skeleton.http;

import android.text.TextUtils;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.io.IOException;

import org.json.JSONObject;

public abstract class ResultJsonResponseHandler extends BaseJsonHttpResponseHandler<JSONObject> {

    @Override
    protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        final JSONObject json;
        if (isFailure) {
            json = null;
        } else {
            // A null or empty body raises an IOException with the network error message.
            if (TextUtils.isEmpty(rawJsonData)) {
                throw new IOException("网络错误,请稍后重试!");
            }
            try {
                json = new JSONObject(rawJsonData);
            } catch (Throwable e) {
                throw new IOException("数据异常");
            }
        }

        return json;
    }
}
