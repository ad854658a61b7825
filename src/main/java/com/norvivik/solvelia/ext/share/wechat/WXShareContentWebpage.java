package com.norvivik.solvelia.ext.share.wechat;

/**
 * A web page shared to WeChat: title, description, link, and a thumbnail given either as image
 * bytes or, when there are none, as a drawable resource.
 */
public class WXShareContentWebpage extends WXShareContent {

    private final String title;
    private final String content;
    private final String url;
    private final int picResource;
    private final byte[] bitMapBytes;

    public WXShareContentWebpage(String title, String content, String url, Integer picResource,
                                 byte[] bitMapBytes) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.picResource = picResource == null ? 0 : picResource;
        this.bitMapBytes = bitMapBytes;
        WXShareContent.bitMapBytes = bitMapBytes;
    }

    @Override
    protected int getShareWay() {
        return WEIXIN_SHARE_WAY_WEBPAGE;
    }

    @Override
    protected String getTitle() {
        return title;
    }

    @Override
    protected String getContent() {
        return content;
    }

    @Override
    protected String getURL() {
        return url;
    }

    @Override
    protected int getPicResource() {
        return picResource;
    }

    @Override
    protected byte[] getBitMapBytes() {
        return bitMapBytes;
    }
}
