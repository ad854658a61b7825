/*
 * Implements ShareFacade by filling a ShareContent, choosing its image, and handing it to the
 * SocialShare channel popup. Remote icons (http or https) are downloaded through Picasso, with a
 * progress dialog kept in the alertDialog field while loading. Any other path, or a failed
 * download, uses the bundled default icon and the default icon URL. actionShare instead returns an
 * Intent for the full-screen ShareActivity.
 */
package com.norvivik.solvelia.ext.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norvivik.solvelia.common.util.ServerHost;
import com.norvivik.solvelia.ext.share.wechat.WeixiShareUtil;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.share.ShareFacade;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class NorvivikShareNavigator implements ShareFacade {

  private static final String SHARE_DEF_ICON_URL = ServerHost.of("http://images.shareapp.example/app_icon.png");

  @Override public void openShare(final Activity activity, String title, String content, String iconPath
      , ResultCallback callback) {
    // Delegates with a null url, so the configured app URL is used, and the cancel button is
    // shown.
    openShare(activity,title,content,iconPath,null,callback);
  }

  @Override public void openShare(final Activity activity, String title, String content,
                                  String iconPath, String url, final ResultCallback callback,boolean isShowCanCel) {
    final ShareContent shareContent= initShareContent(activity,title,content,url);
    if (iconPath != null && (iconPath.startsWith("http://") || iconPath.startsWith("https://"))) {
      setShareImageFromURL(activity,iconPath,shareContent,callback,isShowCanCel);
    } else {
      setShareImageDef(activity,iconPath,shareContent,callback,isShowCanCel);
    }
  }

  @Override
  public void openShare(Activity activity, String title, String content, String iconPath, String url,
      ResultCallback callback) {
    final ShareContent shareContent= initShareContent(activity,title,content,url);
    if (iconPath != null && (iconPath.startsWith("http://") || iconPath.startsWith("https://"))) {
      setShareImageFromURL(activity,iconPath,shareContent,callback,true);
    } else {
      setShareImageDef(activity,iconPath,shareContent,callback,true);
    }
  }

  public ShareContent initShareContent(Activity activity, String title, String content, String url){
    final ShareContent shareContent = new ShareContent();
    shareContent.title = title;
    shareContent.summary = content;
    // Null or empty url falls back to the configured share URL; for example url "" gives
    // config_share_app_url, while " " is kept as is.
    if(url!=null && !TextUtils.equals(url,"")) {
      shareContent.targetUrl = url;
    } else {
      shareContent.targetUrl = activity.getString(R.string.config_share_app_url);
    }
    return shareContent;
  }

  /**分享默认图片图标*/
  private void setShareImageDef(Activity activity, String iconPath, ShareContent shareContent,
                                ResultCallback callback,boolean isShowCancel) {
    // Clears any bitmap so the share carries the drawable resource and the default icon URL.
    shareContent.imgResource = R.drawable.ajbshare__def_share_icon;
    shareContent.imgPath = SHARE_DEF_ICON_URL;
    shareContent.bitmap = null;
    final SocialShare socialShare = SocialShare.init(Skeleton.app());
    socialShare.show(activity,shareContent,ShareResultListener.from(callback),isShowCancel);
  }

  /**
   * Set only in onPrepareLoad; it stays null when Picasso delivers the bitmap without that call,
   * which is why dismissAlertDialog checks for null.
   */
  private Dialog alertDialog;
  /**异步下载网络图片设置分享图标*/
  private void setShareImageFromURL(final Activity activity, final String imagePath,
                                    final ShareContent shareContent,final ResultCallback callback,
                                    final boolean isShowCancel) {
    Target target = new Target() {
      @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        dismissAlertDialog();
        // Replaces the default-icon fields with the downloaded image bytes and its URL.
        shareContent.bitmap = WeixiShareUtil.bmpToByteArray(bitmap, false);
        shareContent.imgPath = imagePath;
        shareContent.imgResource = 0;
        final SocialShare socialShare = SocialShare.init(Skeleton.app());
        socialShare.show(activity,shareContent,ShareResultListener.from(callback),isShowCancel);
      }

      @Override public void onBitmapFailed(Drawable drawable) {
        dismissAlertDialog();
        // A failed download still opens the popup, just with the default icon.
        setShareImageDef(activity,imagePath,shareContent,callback,isShowCancel);
      }

      @Override public void onPrepareLoad(Drawable drawable) {
        // Passing this target stores it in the dialog's static field so it stays referenced until
        // the load finishes.
        alertDialog = HoldTargetProgressDialog.create(activity, "分享处理中", this);
        alertDialog.show();
      }
    };
    // The image is scaled to 100 by 100 pixels before it reaches onBitmapLoaded.
    Picasso.with(activity).load(imagePath).resize(100, 100).into(target);
  }

  private void dismissAlertDialog(){
    if(alertDialog!=null && alertDialog.isShowing()){
      alertDialog.dismiss();
    }
  }

  @Override
  public Intent actionShare(Context context, String title, String tips,
      String shareTitle, String shareContent, String shareIconPath) {
    final SocialShare socialShare = SocialShare.init(Skeleton.app());
    // Only null is replaced by the default icon URL; an empty path is passed through unchanged.
    return socialShare.actionShareActivity(context,title,tips,shareTitle,shareContent,
        shareIconPath==null?SHARE_DEF_ICON_URL:shareIconPath);
  }

}
