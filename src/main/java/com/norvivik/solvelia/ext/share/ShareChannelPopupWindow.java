/*
 * Bottom-anchored popup listing share channels for one prepared ShareContent. Each channel button
 * starts the matching WeChat, QQ, Qzone or Weibo share with the stored listener, and every click,
 * including cancel, dismisses the popup. isShowCancel decides both whether the cancel button is
 * visible and whether the popup is focusable and closes on outside touches.
 */
package com.norvivik.solvelia.ext.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.norvivik.solvelia.ext.share.qq.QQShareRespActivity;
import com.norvivik.solvelia.ext.share.qq.QQShareUiListener;
import com.norvivik.solvelia.ext.share.wechat.WXShareContentWebpage;
import com.norvivik.solvelia.ext.share.wechat.WeixinShareMgr;
import com.norvivik.solvelia.ext.share.weibo.SinaWeiBoShareMgr;

public class ShareChannelPopupWindow extends PopupWindow implements View.OnClickListener {

  private View view;
  /**
   * activity, listener and content are kept for onClick, which starts shares against them.
   */
  private Activity activity;
  private ShareResultListener shareResultListener;
  private ShareContent shareContent;

  public ShareChannelPopupWindow(Activity activity, ShareContent shareContent,
                                 ShareResultListener shareResultListener,boolean isShowCancel) {
    super(activity);

    LayoutInflater inflater =
        (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    // Inflated with a null root, so layout params on the root element are not applied; the width
    // and height set below size the window instead.
    view = inflater.inflate(R.layout.ajbshare__view_share_channel, null);
    this.activity = activity;
    this.shareContent = shareContent;
    this.shareResultListener = shareResultListener;
    final View btnCancel = view.findViewById(R.id.btn_cancel);
    final View wechatTimeline = view.findViewById(R.id.wechat_timeline);
    final View wechatSession = view.findViewById(R.id.wechat_session);
    final View qzone = view.findViewById(R.id.qzone);
    final View qqFriend = view.findViewById(R.id.qq_friend);
    final View sinaWeibo = view.findViewById(R.id.sina_weibo);

    btnCancel.setOnClickListener(this);
    wechatTimeline.setOnClickListener(this);
    wechatSession.setOnClickListener(this);
    qzone.setOnClickListener(this);
    qqFriend.setOnClickListener(this);
    sinaWeibo.setOnClickListener(this);
    // With cancel hidden the popup is also not focusable or outside-touchable, so picking a
    // channel is the only shown way to close it.
    if (!isShowCancel)
    {
      btnCancel.setVisibility(View.GONE);
    }

    //设置弹出窗体的View
    this.setContentView(view);
    //设置弹出窗体的宽
    this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
    //设置弹出窗体的高
    this.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
    //设置弹出窗体动画效果
    this.setAnimationStyle(R.style.ajbshare__AnimBottom);
    //实例化一个ColorDrawable颜色为半透明
    ColorDrawable dw = new ColorDrawable(0xb0000000);
    //设置弹出窗体的背景
    this.setBackgroundDrawable(dw);

    // The content view itself never takes focus; focus, when enabled below, belongs to the popup
    // window.
    view.setFocusableInTouchMode(false);
    view.setFocusable(false);
    if (isShowCancel){
      // 点击窗体外部可关闭
      this.setOutsideTouchable(true);
      this.setFocusable(true);
    }
  }

  /**
   * The cancel button has no branch here, so it only dismisses; the listener's onCancel is not
   * called.
   */
  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.wechat_timeline) {
      // 1: 朋友圈
      WeixinShareMgr.getInstance().shareByWeixin(
          new WXShareContentWebpage(shareContent.summary, shareContent.title, shareContent.targetUrl,
              shareContent.imgResource, shareContent.bitmap), 1,
          shareResultListener);
    } else if (id == R.id.wechat_session) {
      // 0: 好友会话
      WeixinShareMgr.getInstance().shareByWeixin(
          new WXShareContentWebpage(shareContent.title, shareContent.summary, shareContent.targetUrl,
              shareContent.imgResource, shareContent.bitmap), 0,
          shareResultListener);
    } else if (id == R.id.qzone) {
      // Same static handoff as in ShareActivity: the listener is stored on QQShareRespActivity
      // before that activity is launched.
      QQShareRespActivity.qqShareUiListener = new QQShareUiListener(shareResultListener);
      activity.startActivity(QQShareRespActivity.actionQZone(activity, shareContent));
    } else if (id == R.id.qq_friend) {
      QQShareRespActivity.qqShareUiListener = new QQShareUiListener(shareResultListener);
      activity.startActivity(QQShareRespActivity.actionQQFriends(activity, shareContent));
    } else if (id == R.id.sina_weibo) {
      SinaWeiBoShareMgr.getInstance().share(activity, shareContent, shareResultListener);
    }
    // Dismisses right after starting the share, so the popup is gone whether the share later
    // succeeds, fails or is cancelled.
    dismiss();
  }
}
