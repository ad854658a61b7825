/*
 * Implements the app's share facade on the Frontia social share library. initShare initializes
 * Frontia with the configured API key and registers a client id and the app name for each
 * supported media type; both share methods call it again on every share. openShare shows the
 * library's share panel over the activity's decor view, while singleShare sends straight to one
 * platform chosen by a PLATFORM_TYPE_ constant. Both build the content the same way: app name as
 * title, the given text, an image and the configured app link.
 */
package com.norvivik.solvelia.ext.share.bd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.share.ShareFacade;
import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;

public class BaiduShareNavigator implements ShareFacade {

    /**
     * Frontia.init gets the application context, while the share object is bound to the given
     * context; QZONE, QQWEIBO and QQFRIEND all use the same config_share_qq_app_id resource.
     */
    public static FrontiaSocialShare initShare(Context context) {
        String apiKey = Skeleton.app().getString(
                R.string.config_baidu_share_api_key);
        Frontia.init(Skeleton.app(), apiKey);
        FrontiaSocialShare mSocialShare = Frontia.getSocialShare();
        mSocialShare.setContext(context);
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO
                .toString(),
                context.getString(R.string.config_share_sina_weibo_app_id));
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN
                .toString(), context.getString(R.string.config_share_weixin_app_id));
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.QZONE
                .toString(), context.getString(R.string.config_share_qq_app_id));
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQWEIBO
                .toString(), context.getString(R.string.config_share_qq_app_id));
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND
                .toString(), context.getString(R.string.config_share_qq_app_id));
        mSocialShare
                .setClientName(FrontiaAuthorization.MediaType.QZONE.toString(),
                        context.getString(R.string.app_name));
        mSocialShare
                .setClientName(FrontiaAuthorization.MediaType.QQWEIBO.toString(),
                        context.getString(R.string.app_name));
        mSocialShare
                .setClientName(FrontiaAuthorization.MediaType.QQFRIEND.toString(),
                        context.getString(R.string.app_name));
        mSocialShare.setClientName(FrontiaAuthorization.MediaType.SINAWEIBO
                .toString(), context.getString(R.string.app_name));
        mSocialShare.setClientName(FrontiaAuthorization.MediaType.WEIXIN
                .toString(), context.getString(R.string.app_name));
        return mSocialShare;
    }

    @Override
    public void openShare(Activity activity, String title, String content,
            String icon, ResultCallback callback) {
        FrontiaSocialShare mSocialShare = initShare(activity);
        FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
        // The shared title comes from the app_name resource, not from the title argument.
        mImageContent.setTitle(activity.getString(R.string.app_name));
        mImageContent.setContent(content);
        // A non-null icon is parsed as an image URI; otherwise the launcher icon is decoded into a
        // bitmap and sent as image data.
        if (icon != null) {
            mImageContent.setImageUri(Uri.parse(icon));
        } else {
            Bitmap mCurrentPic = BitmapFactory.decodeResource(
                    activity.getResources(), R.drawable.ic_launcher);
            mImageContent.setImageData(mCurrentPic);
        }
        mImageContent.setLinkUrl(activity.getString(R.string.config_share_app_url)); 
        // ResultListener.from returns null for a null callback, so a share without a callback
        // passes no listener.
        mSocialShare.show(activity.getWindow().getDecorView(), mImageContent,
                FrontiaSocialShare.FrontiaTheme.LIGHT, ResultListener.from(callback));
    }

    @Override
    public Intent actionShare(Context context, String remark, String tips,
            String shareTitle, String shareContent, String shareIcon) {

        // Only builds the intent through ShareActivity.actionView; the caller must start it.
        return ShareActivity.actionView(context, remark, tips, shareTitle,
                shareContent, shareIcon);
    }

    /**
     * Platform codes for singleShare; each maps to one media type below, e.g. 3 (CIRCLE) to
     * WEIXIN_TIMELINE and 2 (WEBCHAT) to WEIXIN_FRIEND.
     */
    public static final int PLATFORM_TYPE_SINA = 1;
    public static final int PLATFORM_TYPE_WEBCHAT = 2;
    public static final int PLATFORM_TYPE_CIRCLE = 3;
    public static final int PLATFORM_TYPE_QQ = 4;
    public static final int PLATFORM_TYPE_QZONE = 5;
    public static final int PLATFORM_TYPE_TENCENT = 6;

    public void singleShare(int id,Context context, String title, String content,
            String icon, ResultCallback callback) {
        FrontiaSocialShare mSocialShare = initShare(context);
        FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
        mImageContent.setTitle(context.getString(R.string.app_name));
        mImageContent.setContent(content);
        if (icon != null) {
            mImageContent.setImageUri(Uri.parse(icon));
        } else {
            Bitmap mCurrentPic = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.ic_launcher);
            mImageContent.setImageData(mCurrentPic);
        }
        mImageContent.setLinkUrl(context.getString(R.string.config_share_app_url)); 
        // An id outside 1 to 6 matches no branch, so nothing is shared and the callback is never
        // called.
        if (id == PLATFORM_TYPE_CIRCLE) {
            mSocialShare.share(mImageContent,
                    FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(),
                    ResultListener.from(callback), true);
        } else if (id == PLATFORM_TYPE_WEBCHAT) {
            mSocialShare.share(mImageContent,
                    FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(),
                    ResultListener.from(callback), true);
        } else if (id == PLATFORM_TYPE_QQ) {
            mSocialShare
                    .share(mImageContent,
                            FrontiaAuthorization.MediaType.QQFRIEND.toString(),
                            ResultListener.from(callback), true);
        } else if (id == PLATFORM_TYPE_QZONE) {
            mSocialShare.share(mImageContent,
                    FrontiaAuthorization.MediaType.QZONE.toString(),
                    ResultListener.from(callback), true);
        } else if (id == PLATFORM_TYPE_TENCENT) {
            mSocialShare.share(mImageContent,
                    FrontiaAuthorization.MediaType.QQWEIBO.toString(),
                    ResultListener.from(callback), true);
        } else if (id == PLATFORM_TYPE_SINA) {
            mSocialShare.share(mImageContent,
                    FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
                    ResultListener.from(callback), true);
        }
    }
}
