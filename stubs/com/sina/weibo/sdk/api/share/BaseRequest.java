/*
 * Stand-in for the Sina Weibo SDK (not served; Weibo's share and sign-in service): a request to the Weibo app.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
