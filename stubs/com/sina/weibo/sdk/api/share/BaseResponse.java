/*
 * Stand-in for the Sina Weibo SDK (not served; Weibo's share and sign-in service): the Weibo app's answer (0 ok,
 * 1 cancelled, 2 failed).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
    public String transaction;
}
