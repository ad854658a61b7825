/*
 * Stand-in for the Sina Weibo SDK (not served; Weibo's share and sign-in service): the text of a post.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
