/*
 * Parses loopj JSON response bodies into a typed result with Gson. Subclasses choose the target
 * type for success and failure bodies through responseType.
 */
package com.norvivik.solvelia.skeleton.http;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.io.IOException;
import java.lang.reflect.Type;

public abstract class GsonHttpResponseHandler<Result> extends BaseJsonHttpResponseHandler<Result> {

    private final Gson gson;
    private final boolean parseFailureResponse;

    /**
     * The no-argument form shares one Gson instance and leaves failure bodies unparsed.
     */
    public GsonHttpResponseHandler() {
        this(LazyInstance.gson);
    }

    public GsonHttpResponseHandler(Gson gson) {
        this(gson, false);
    }

    public GsonHttpResponseHandler(Gson gson, boolean parseFailureResponse) {
        this.gson = gson;
        this.parseFailureResponse = parseFailureResponse;
    }

    @Override
    protected Result parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        final Result result;
        // A failure body yields null without parsing unless the handler was built with
        // parseFailureResponse set to true.
        if (isFailure && !parseFailureResponse) {
            result = null;
        } else {
            result = gson.fromJson(rawJsonData, responseType(isFailure));
            // Gson returns null for a null or empty body, so that case becomes an IOException
            // carrying a user-facing network error message.
            if (result == null) {
                throw new IOException("网络错误,请稍后重试!");
            }
        }
        return result;
    }

    protected abstract Type responseType(boolean isFailure);

    /**
     * The holder class means the shared Gson is created only when the no-argument constructor
     * first uses it.
     */
    private static class LazyInstance {
        private static Gson gson = new Gson();
    }
}
