/*
 * Dagger module providing four application-wide singleton HTTP clients, all built through
 * HttpClientFactory from the Application. The LongTimeout-qualified loopj client is a separate
 * instance from the plain one.
 */
package com.norvivik.solvelia.skeleton.http;

import android.app.Application;

import com.loopj.android.http.AsyncHttpClient;
import com.squareup.okhttp.OkHttpClient;

import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

@dagger.Module
public class HttpModule {

    /**
     * Two minutes converted to 120000 ms and narrowed to int for loopj's timeout setter.
     */
    private static final int LONG_TIMEOUT = (int) TimeUnit.MINUTES.toMillis(2);

    @Provides
    @Singleton
    AsyncHttpClient providesAsyncHttpClient(Application app) {
        return HttpClientFactory.createAsyncHttpClient(app);
    }

    @Provides
    @Singleton
    com.asyn.android.http.AsyncHttpClient providesAsyncAndroidHttpClient(Application app) {
        return HttpClientFactory.createAsyncAndroidHttpClient(app);
    }

    @LongTimeout
    @Provides
    @Singleton
    AsyncHttpClient longTimeoutAsyncHttpClient(Application app) {
        AsyncHttpClient httpClient = HttpClientFactory.createAsyncHttpClient(app);
        httpClient.setResponseTimeout(LONG_TIMEOUT);
        return httpClient;
    }

    @Provides
    @Singleton
    OkHttpClient providesOkHttpClient(Application app) {
        return HttpClientFactory.createOkHttpClient(app);
    }
}
