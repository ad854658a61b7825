/*
 * Process-wide entry point that shows the share channel popup over an activity or builds the
 * ShareActivity intent. init creates the singleton once but rereads the WeChat, QQ and Weibo app
 * IDs from resources on every call, so those static IDs stay null until init first runs.
 */
package com.norvivik.solvelia.ext.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

public class SocialShare {

  public static Application application;
  private static SocialShare instance;
  public static String WECHAT_SHARE_APP_ID;
  public static String QQ_SHARE_APP_ID;
  public static String SINA_WEIBO_SHARE_APP_ID;

  public static SocialShare init(Application application) {
    if (instance == null) {
      // Only the first Application passed in is stored; later calls reuse the instance.
      instance = new SocialShare(application);
    }
    WECHAT_SHARE_APP_ID = application.getString(R.string.config_share_weixin_app_id);
    QQ_SHARE_APP_ID=application.getString(R.string.config_share_qq_app_id);
    SINA_WEIBO_SHARE_APP_ID=application.getString(R.string.config_share_sina_weibo_app_id);
    return instance;
  }

  private SocialShare(Application application) {
    SocialShare.application = application;
  }

  protected void show(Activity activity, ShareContent shareContent,ShareResultListener shareResultListener
      ,boolean isShowCanCel) {
    ShareChannelPopupWindow phonePopupWindow = new ShareChannelPopupWindow(activity, shareContent,
        shareResultListener,isShowCanCel);
    // Anchored to the decor view at the bottom, centred horizontally, with no offset.
    phonePopupWindow.showAtLocation(activity.getWindow().getDecorView(),
        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
  }

  protected Intent actionShareActivity(Context context,String title,String tips,String shareTitle,String shareContent,
      String shareIconPath){
    return ShareActivity.actionView(context,title,tips,shareTitle,shareContent,shareIconPath);
  }
}
