/*
 * Gson handler for ResultData envelopes. Subclasses supply a TypeToken, because the generic Data
 * type is erased at runtime and Gson needs the full parameterised type.
 */
package com.norvivik.solvelia.skeleton.http;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public abstract class ResultDataResponseHandler<Data> extends GsonHttpResponseHandler<ResultData<Data>> {

    @Override
    protected ResultData<Data> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        return super.parseResponse(rawJsonData, isFailure);
    }

    @Override
    protected final Type responseType(boolean isFailure) {
        return responseTypeToken(isFailure).getType();
    }

    protected abstract TypeToken<ResultData<Data>> responseTypeToken(boolean isFailure);
}
