/*
 * Stand-in for the old WeChat SDK com.tencent.mm.sdk (not served; WeChat's share and pay
 * service): a request to the WeChat app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
