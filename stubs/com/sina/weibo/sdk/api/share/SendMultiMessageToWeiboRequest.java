/*
 * Stand-in for the Sina Weibo SDK (not served; Weibo's share and sign-in service): a request to post a message.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {

    public WeiboMultiMessage multiMessage;
}
