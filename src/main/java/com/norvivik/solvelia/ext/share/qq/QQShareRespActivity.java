/*
 * Runs one QQ share as a short-lived activity. A caller builds the intent with actionQZone or
 * actionQQFriends, assigns the static qqShareUiListener, and starts it. onCreate checks the
 * content and the installed QQ client, builds an SDK bundle for friends or for QZone, and posts
 * the SDK share call to the main handler. Every SDK callback, and every early failure through
 * exit, reports to that static listener and then finishes the activity. onActivityResult hands
 * returned data to the SDK so that it can dispatch to the listener.
 */
package com.norvivik.solvelia.ext.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.norvivik.solvelia.common.util.IoUtils;
import com.norvivik.solvelia.ext.share.ShareContent;
import com.norvivik.solvelia.ext.share.SocialShare;
import com.tencent.connect.common.AssistActivity;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * QQ分享
 */
public class QQShareRespActivity extends Activity {
    /**
     * Intent extra keys, written by the two factory methods and read back in onCreate.
     */
    private static final String EXTRA_SHARE_CONTENT = "extra_share_content";
    private static final String EXTRA_SHARE_TYPE = "extra_share_type";

    /**
     * Share target codes; onCreate treats every value other than QZONE, including a missing extra,
     * as a friends share.
     */
    private static final int QQ_SHARE_TYPE_QZONE = 1;    //空间
    private static final int QQ_SHARE_TYPE_FRIENDS = 2;  //好友
    /**
     * Must be assigned before the activity starts: exit and all share callbacks call it without a
     * null check.
     */
    public static QQShareUiListener qqShareUiListener;

    /**
     * File name stem for the cached default QZone icon; changing it makes shareToQZone write a new
     * file, because the old name is no longer found.
     */
    private static final String DEF_SHARE_ICON_VERSION = "20150914";

    /**
     * The content travels as a Serializable extra, so ShareContent must stay serializable for
     * onCreate to read it back.
     */
    public static Intent actionQZone(Activity activity, ShareContent shareContent) {
        return new Intent(activity, QQShareRespActivity.class).putExtra(
                        EXTRA_SHARE_CONTENT, shareContent).putExtra(EXTRA_SHARE_TYPE, QQ_SHARE_TYPE_QZONE);
    }

    public static Intent actionQQFriends(Activity activity, ShareContent shareContent) {
        return new Intent(activity, QQShareRespActivity.class).putExtra(
                        EXTRA_SHARE_CONTENT, shareContent).putExtra(EXTRA_SHARE_TYPE, QQ_SHARE_TYPE_FRIENDS);
    }

    private Tencent tencent;
    private ShareContent shareContent;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareContent = (ShareContent)getIntent().getSerializableExtra(EXTRA_SHARE_CONTENT);

        // Created before the checks so that onDestroy has an instance to release even after an
        // early exit.
        tencent = Tencent.createInstance(SocialShare.QQ_SHARE_APP_ID, this);
        if(shareContent == null){
            exit("分享内容不能为空");
            return;
        }

        // Fails when the QQ client is missing or too old to share.
        if(!tencent.isSupportSSOLogin(this)) {
            exit("您还未安装QQ客户端或QQ客户端版本过低");
            return;
        }

        int shareType = getIntent().getIntExtra(EXTRA_SHARE_TYPE, QQ_SHARE_TYPE_FRIENDS);
        if(shareType == QQ_SHARE_TYPE_QZONE) {
            shareToQZone();
        }else {
            shareToQQFriends();
        }
    }

    /**
     * Passing the result to the SDK triggers the listener. A null data intent means nothing came
     * back, so the SDK's hackShareSend flag is cleared and the activity closes itself.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(qqShareUiListener != null)
            Tencent.handleResultData(data, qqShareUiListener);

        if(data == null) {
            AssistActivity.hackShareSend = false;
            finish();
        }

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        tencent.releaseResource();
    }

    public void shareToQQFriends() {
        final Bundle bundle = new Bundle();
        bundle.putString("title", shareContent.title);
        bundle.putString("summary", shareContent.summary);
        bundle.putString("targetUrl", shareContent.targetUrl);
        // Only the prefix is checked: a value starting with "http" is sent as a remote imageUrl,
        // and anything else, such as /sdcard/a.jpg, is sent as imageLocalUrl. A null path sends no
        // image.
        if (shareContent.imgPath != null){
            if (shareContent.imgPath.startsWith("http")) {
                bundle.putString("imageUrl", shareContent.imgPath);
            }else {
                bundle.putString("imageLocalUrl", shareContent.imgPath);
            }
        }
        // The SDK call runs on the main thread; each outcome goes to the static listener before
        // the activity finishes.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override public void run() {
                tencent.shareToQQ(QQShareRespActivity.this, bundle, new IUiListener() {
                    @Override public void onComplete(Object o) {
                        qqShareUiListener.onComplete(o);
                        finish();
                    }

                    @Override public void onError(UiError uiError) {
                        qqShareUiListener.onError(uiError);
                        finish();
                    }

                    @Override public void onCancel() {
                        qqShareUiListener.onCancel();
                        finish();
                    }
                });
            }
        });
    }

    public void shareToQZone() {
        final Bundle bundle = new Bundle();
        // QZone takes its images as a string list under imageUrl, which may be left empty.
        bundle.putInt("req_type", 1);
        bundle.putString("title", shareContent.title);
        bundle.putString("summary", shareContent.summary);
        bundle.putString("targetUrl", shareContent.targetUrl);

        ArrayList<String> tempList = new ArrayList<>();
        // With neither bitmap nor path, imgResource is cached as a JPEG in the public shareDefIcon
        // directory and that file is shared. An existing file is reused; otherwise the decoded
        // image is saved at quality 80 and added only if saving succeeds.
        if(shareContent.bitmap == null && shareContent.imgPath == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), shareContent.imgResource);
            try {
                File appDir = IoUtils.fromPublicPath(this, "shareDefIcon");
                File saveFile = new File(appDir.getAbsolutePath(), DEF_SHARE_ICON_VERSION + ".jpg");
                if(saveFile.exists()) {
                tempList.add(saveFile.getAbsolutePath());
                }else {
                    if(bitmap != null) {
                        if(IoUtils.saveBitmap(saveFile, bitmap, Bitmap.CompressFormat.JPEG, 80)) {
                            tempList.add(saveFile.getAbsolutePath());}
                    }
                }
            }finally {
                // The decoded bitmap is recycled on every path, including when the cached file
                // already existed and the bitmap went unused.
                if(bitmap != null) bitmap.recycle();
            }
        }else if(shareContent.imgPath != null){
            tempList.add(shareContent.imgPath);
        }else {
            Timber.d("QZone share image can not be null");
        }

        bundle.putStringArrayList("imageUrl", tempList);
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override public void run() {
                tencent.shareToQzone(QQShareRespActivity.this, bundle, new IUiListener() {
                    @Override public void onComplete(Object o) {
                        qqShareUiListener.onComplete(o);
                        finish();
                    }

                    @Override public void onError(UiError uiError) {
                        qqShareUiListener.onError(uiError);
                        finish();
                    }

                    @Override public void onCancel() {
                        qqShareUiListener.onCancel();
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Reports a local failure through the String overload, which needs no UiError, then closes.
     */
    private void exit(String errorMsg) {
        qqShareUiListener.onError(errorMsg);
        finish();
    }
}
