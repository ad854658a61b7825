/*
 * Gson handler for envelopes with no data part. It parses both success and failure bodies as
 * ResultNoData.
 */
package com.norvivik.solvelia.skeleton.http;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public abstract class ResultNoDataResponseHandler extends GsonHttpResponseHandler<ResultNoData> {

    @Override
    protected final Type responseType(boolean isFailure) {
        // A new anonymous TypeToken subclass is created on every call to capture the type.
        return new TypeToken<ResultNoData>() {
        }.getType();
    }
}
