/*
 * Describes one WeChat share: a way code for text, picture or web page, plus the title, text,
 * link, image resource and image bytes that subclasses supply.
 */
package com.norvivik.solvelia.ext.share.wechat;

/**
 * 微信分享实体类
 */
public abstract class WXShareContent {

    public static final int WEIXIN_SHARE_WAY_TEXT = 1;
    public static final int WEIXIN_SHARE_WAY_PIC = 2;
    public static final int WEIXIN_SHARE_WAY_WEBPAGE = 3;

    /**
     * Static, so one array is shared by every instance.
     */
    public static byte[] bitMapBytes;

    protected abstract int getShareWay();

    protected abstract String getTitle();

    protected abstract String getContent();

    protected abstract String getURL();

    protected abstract int getPicResource();

    protected abstract byte[] getBitMapBytes();
}
