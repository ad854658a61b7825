/*
 * Stand-in for the Sina Weibo SDK (not served; Weibo's share and sign-in service): a failed request.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
