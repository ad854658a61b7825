/*
 * Wraps the Weibo SDK in a singleton that registers the app once and builds a text-plus-image
 * message from ShareContent. The message goes straight to the Weibo app or, when the app is
 * missing, through a web authorization flow with a stored access token. The listener passed to
 * share is kept on the singleton, where SinaWeiBoShareRespActivity reads it when Weibo returns.
 * SocialShare.application and the Weibo app id must be set before first use, because the API is
 * created only once, in the constructor.
 */
package com.norvivik.solvelia.ext.share.weibo;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.ext.share.ShareContent;
import com.norvivik.solvelia.ext.share.ShareResultListener;
import com.norvivik.solvelia.ext.share.SocialShare;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import timber.log.Timber;

/**
 * 微博分享管理类
 */
public class SinaWeiBoShareMgr {
    private static SinaWeiBoShareMgr instance;

    /**
     * Built on the first call from SocialShare.application. If that is still null at that moment,
     * this instance keeps a null API from then on.
     */
    public static SinaWeiBoShareMgr getInstance() {
        if(instance == null) instance = new SinaWeiBoShareMgr(SocialShare.application);
        return instance;
    }

    private Application application;
    private ShareResultListener shareResultListener;

    private static final String sinaWeiBoShareAppId;

    private IWeiboShareAPI weiBoShareAPI;

    static {
        sinaWeiBoShareAppId = com.norvivik.solvelia.ext.share.SocialShare.SINA_WEIBO_SHARE_APP_ID;
    }

    /**
     * Either missing input leaves weiBoShareAPI null, which makes share return early and
     * isInstalledWeiBo report false.
     */
    private SinaWeiBoShareMgr(Application application) {
        this.application = application;
        if (application == null) {
            Timber.e("SocialShare Not initialized");
            return;
        }

        if (sinaWeiBoShareAppId == null) {
            Timber.e("weixinAppId Can't be null");
            return;
        }

        initWeiBoShare();
    }

    /**
     * 初始化
     */
    private void initWeiBoShare() {
        weiBoShareAPI = WeiboShareSDK.createWeiboAPI(application, sinaWeiBoShareAppId);
        weiBoShareAPI.registerApp();  // 将应用注册到微博
    }

    /**
     * 检查微博是否已被安装
     */
    private boolean isInstalledWeiBo() {
        // Also reports false when the API was never created.
        return weiBoShareAPI != null ? weiBoShareAPI.isWeiboAppInstalled() : false;
    }

    public IWeiboShareAPI getWeiBoShareAPI() {
        // May return null; the caller gets only a log line.
        if (weiBoShareAPI == null) Timber.e("SocialShare Not initialized");
        return weiBoShareAPI;
    }

    public ShareResultListener getShareResultListener() {
        return shareResultListener;
    }

    /**
     * Returns without calling the listener when the API is missing. Only one listener is stored,
     * so each call replaces the previous one.
     */
    public void share(Activity activity, ShareContent shareContent, ShareResultListener shareResultListener) {
        if (weiBoShareAPI == null) {
            Timber.e("SocialShare Not initialized");
            return;
        }

        this.shareResultListener = shareResultListener;

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Summary and link are joined with no separator, so "Read this " followed by a link gives
        // one string; an empty result becomes a single space in getTextObj.
        weiboMessage.textObject = getTextObj(shareContent.summary + shareContent.targetUrl);

        // A null or zero-length byte array falls back to the drawable imgResource.
        if (shareContent.bitmap == null || shareContent.bitmap.length == 0) {
            weiboMessage.imageObject = getImageObj(shareContent.imgResource);
        } else {
            weiboMessage.imageObject = getImageObj(shareContent.bitmap);
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction string.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // An installed app receives the request directly; otherwise the SDK also gets the AuthInfo
        // and any saved token.
        if (isInstalledWeiBo()) {
            weiBoShareAPI.sendRequest(activity, request);
        } else {
            AuthInfo authInfo = new AuthInfo(activity, sinaWeiBoShareAppId, REDIRECT_URL, SCOPE);
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(application);
            // An empty token is sent when nothing is stored or the stored session is no longer
            // valid.
            String token = "";
            if (accessToken != null && accessToken.isSessionValid()) {
                token = accessToken.getToken();
            }
            weiBoShareAPI.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {
                @Override public void onWeiboException(WeiboException arg0) {

                }

                @Override public void onComplete(Bundle bundle) {
                    // A valid new token is saved for later shares. Otherwise a toast shows the
                    // failure, with Weibo's code on a new line when one is present, for example
                    // "微博认证失败\nCode: X".
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    if (newToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(application, newToken);
                    } else {
                        String code = bundle.getString("code");
                        String message = "微博认证失败";
                        if (!TextUtils.isEmpty(code)) {
                            message = message + "\nCode: " + code;
                        }
                        Toasts.show(activity, message);
                    }
                }

                @Override public void onCancel() {

                }
            });
        }
    }

    // 授权回调地址
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    // 第三方应用需要的权限
    private static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    /**
     * 创建文本消息对象
     */
    private TextObject getTextObj(String content) {
        TextObject textObject = new TextObject();
        // Null or empty content becomes a single space instead of empty text.
        if (content != null && !content.isEmpty()) {
            textObject.text = content;
        } else {
            textObject.text = " ";
        }
        return textObject;
    }

    /**
     * 创建图片消息对象
     */
    private ImageObject getImageObj(int imgRes) {
        ImageObject imageObject = new ImageObject();
        // Decoded at full size from resources and recycled right after being handed to
        // setImageObject. If decoding fails, the object is returned with no image and only a log
        // line marks it.
        Bitmap bmp = BitmapFactory.decodeResource(application.getResources(), imgRes);
        if (bmp != null) {
            imageObject.setImageObject(bmp);
            bmp.recycle();
        } else {
            Timber.e("ImageObject Can't be null");
        }
        return imageObject;
    }

    private ImageObject getImageObj(byte[] bitmap) {
        ImageObject imageObject = new ImageObject();
        // The caller ensures a non-null, non-empty array. Bytes that don't decode give an image
        // object with no image and a log line.
        Bitmap bmp = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
        if (bmp != null) {
            imageObject.setImageObject(bmp);
            bmp.recycle();
        } else {
            Timber.e("ImageObject Can't be null");
        }
        return imageObject;
    }
}
