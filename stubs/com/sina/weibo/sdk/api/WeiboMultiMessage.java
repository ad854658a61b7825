/*
 * Stand-in for the Sina Weibo SDK (not served; Weibo's share and sign-in service): a post with text and image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
