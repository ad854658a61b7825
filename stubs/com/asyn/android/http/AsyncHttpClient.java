/*
 * Stand-in for the maker's repackaged old async-http client (com.asyn.android.http), which is not
 * served: it hands every request on to the served loopj android-async-http 1.4.8 client.
 */
package com.asyn.android.http;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
