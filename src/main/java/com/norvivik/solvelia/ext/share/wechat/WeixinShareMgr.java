package com.norvivik.solvelia.ext.share.wechat;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norvivik.solvelia.ext.share.ShareResultListener;
import com.norvivik.solvelia.ext.share.SocialShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import timber.log.Timber;

/**
 * 微信分享管理类: sends a web page to a WeChat chat (scene 0) or the timeline (scene 1). WeChat
 * answers through the app's wxapi.WXEntryActivity (WeixinShareRespActivity), which reports to the
 * listener of the last share.
 */
public class WeixinShareMgr {

    private static final int SCENE_TIMELINE = 1;
    private static final int THUMB_SIZE = 100;

    private static WeixinShareMgr instance;

    /**
     * Made from SocialShare.application; one made before that is known only logs, and is made anew
     * once it is known.
     */
    public static WeixinShareMgr getInstance() {
        if (instance == null || instance.application == null) instance = new WeixinShareMgr(SocialShare.application);
        return instance;
    }

    private final Application application;
    private IWXAPI wxApi;
    private ShareResultListener shareResultListener;

    private WeixinShareMgr(Application application) {
        this.application = application;
        if (application == null) {
            Timber.e("SocialShare Not initialized");
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(application, SocialShare.WECHAT_SHARE_APP_ID);
        wxApi.registerApp(SocialShare.WECHAT_SHARE_APP_ID);
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public ShareResultListener getShareResultListener() {
        return shareResultListener;
    }

    public void shareByWeixin(WXShareContent shareContent, int scene, ShareResultListener listener) {
        if (wxApi == null) {
            Timber.e("SocialShare Not initialized");
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            if (listener != null) {
                listener.onFailure("您还未安装微信客户端");
            }
            return;
        }
        shareResultListener = listener;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.getURL();
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = shareContent.getTitle();
        message.description = shareContent.getContent();
        byte[] thumb = shareContent.getBitMapBytes();
        if (thumb == null || thumb.length == 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(application.getResources(), shareContent.getPicResource());
            if (bitmap != null) {
                thumb = WeixiShareUtil.bmpToByteArray(
                        Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true), true);
            }
        }
        message.thumbData = thumb;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene == SCENE_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        if (!wxApi.sendReq(req) && listener != null) {
            shareResultListener = null;
            listener.onFailure("微信分享失败");
        }
    }
}
