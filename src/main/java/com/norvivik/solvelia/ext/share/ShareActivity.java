/*
 * Full-screen share screen: onCreate shows a toolbar title and tips taken from the intent, and
 * onClick builds a ShareContent from the share extras and dispatches to WeChat, QQ, Qzone or
 * Weibo. Results come back through the callback field, which sets share_result to 1, 2 or 3 on a
 * RESULT_OK intent. Each click wraps that callback in a fresh ShareResultListener, so every
 * attempt reports at most once.
 */
package com.norvivik.solvelia.ext.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.ext.share.qq.QQShareRespActivity;
import com.norvivik.solvelia.ext.share.qq.QQShareUiListener;
import com.norvivik.solvelia.ext.share.wechat.WXShareContentWebpage;
import com.norvivik.solvelia.ext.share.wechat.WeixinShareMgr;
import com.norvivik.solvelia.ext.share.weibo.SinaWeiBoShareMgr;
import com.norvivik.solvelia.skeleton.app.BaseActivity;
import com.norvivik.solvelia.skeleton.share.ShareFacade;
import com.tencent.tauth.Tencent;

public class ShareActivity extends BaseActivity implements View.OnClickListener{

  /**
   * Intent extra keys shared by actionView and the reads in onCreate and onClick.
   */
  static String EXTRA_SHARE_TITLE="shareTitle";
  static String EXTRA_SHARE_CONTENT="shareContent";
  static String EXTRA_SHARE_ICON="shareIcon";
  static String EXTRA_TITLE="extra_title";
  static String EXTRA_TIPS="extra_tips";

  /**
   * Builds the launch intent; any of the strings may be null, and the matching getStringExtra then
   * returns null.
   */
  public static Intent actionView(Context context,String title,String tips,
      String shareTitle, String shareContent, String shareIconPath){

    return new Intent(context,ShareActivity.class).putExtra(EXTRA_SHARE_TITLE,shareTitle).
        putExtra(EXTRA_SHARE_CONTENT,shareContent).putExtra(EXTRA_SHARE_ICON,shareIconPath)
        .putExtra(EXTRA_TIPS,tips).putExtra(EXTRA_TITLE,title);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ajbshare__activity_share);
    Toolbar appToolbar = (Toolbar) findViewById(R.id.app_toolbar);
    NavHelper.setupToolbarNav(this, appToolbar);
    TextView title=(TextView)findViewById(R.id.app_toolbar_title);
    title.setText(getIntent().getStringExtra(EXTRA_TITLE));
    TextView tips=(TextView)findViewById(R.id.share_tips);
    tips.setText(getIntent().getStringExtra(EXTRA_TIPS));
  }

  /**
   * Success and failure finish the activity; cancel only records 3, leaving the screen open so
   * another channel can be tried, and a later result overwrites it.
   */
  final ShareFacade.ResultCallback callback=new ShareFacade.ResultCallback() {
    @Override public void onSuccess() {
      setResult(RESULT_OK,new Intent().putExtra("share_result",1));
      finish();
    }

    @Override public void onFailure(String s) {
      setResult(RESULT_OK,new Intent().putExtra("share_result",2));
      finish();
    }

    @Override public void onCancel() {
      setResult(RESULT_OK,new Intent().putExtra("share_result",3));
    }
  };

  /**
   * Extras are re-read on every click, so each share gets a new ShareContent.
   */
  @Override public void onClick(View v) {
    int id=v.getId();
    String title=getIntent().getStringExtra(EXTRA_SHARE_TITLE);
    String content=getIntent().getStringExtra(EXTRA_SHARE_CONTENT);
    String iconPath=getIntent().getStringExtra(EXTRA_SHARE_ICON);
    final ShareContent shareContent = new ShareContent();
    shareContent.title = title;
    shareContent.summary = content;
    // The link is always the configured app URL and the image resource is always the default
    // drawable; bitmap is left null, and only imgPath comes from the intent.
    shareContent.targetUrl = getResources().getString(R.string.config_share_app_url);
    shareContent.imgResource = R.drawable.ajbshare__def_share_icon;
    shareContent.imgPath=iconPath;
    // WeChat timeline and session differ in argument order: timeline passes summary then title,
    // session passes title then summary.
    if(id==R.id.wechat_timeline){
      // 1: 朋友圈
      WeixinShareMgr.getInstance().shareByWeixin(
          new WXShareContentWebpage(shareContent.summary, shareContent.title, shareContent.targetUrl,
              shareContent.imgResource, shareContent.bitmap), 1,
          ShareResultListener.from(callback));
    } else if(id==R.id.wechat_session){
      // 0: 好友会话
      WeixinShareMgr.getInstance().shareByWeixin(
          new WXShareContentWebpage(shareContent.title, shareContent.summary, shareContent.targetUrl,
              shareContent.imgResource, shareContent.bitmap), 0,
          ShareResultListener.from(callback));
    } else if(id==R.id.qzone){
      // Without a QQ client that supports SSO login, a toast is shown and no callback fires, so no
      // result is set.
      if (!Tencent.createInstance(SocialShare.QQ_SHARE_APP_ID, this).isSupportSSOLogin(this)) {
        Toast.makeText(this, "您还未安装QQ客户端或QQ客户端版本过低", Toast.LENGTH_SHORT).show();
        return;
      }
      // The listener goes into a static field read by QQShareRespActivity; it is set before
      // startActivity so it is in place when that activity starts, and a later share replaces it.
      QQShareRespActivity.qqShareUiListener = new QQShareUiListener(ShareResultListener.from(callback));
      startActivity(QQShareRespActivity.actionQZone(this,shareContent));
    } else if(id==R.id.qq_friend){
      if (!Tencent.createInstance(SocialShare.QQ_SHARE_APP_ID, this).isSupportSSOLogin(this)) {
        Toast.makeText(this, "您还未安装QQ客户端或QQ客户端版本过低", Toast.LENGTH_SHORT).show();
        return;
      }
      QQShareRespActivity.qqShareUiListener = new QQShareUiListener(ShareResultListener.from(callback));
      startActivity(QQShareRespActivity.actionQQFriends(this,shareContent));
    } else if(id==R.id.sina_weibo){
      SinaWeiBoShareMgr.getInstance().share(this,shareContent,ShareResultListener.from(callback));
    }
  }
}
