/*
 * Stand-in for com.asyn.android.http.RequestParams (not served): loopj 1.4.8's request parameters.
 */
package com.asyn.android.http;

public class RequestParams extends com.loopj.android.http.RequestParams {
}
