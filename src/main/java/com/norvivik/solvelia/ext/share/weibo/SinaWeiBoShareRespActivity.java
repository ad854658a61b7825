/*
 * Receives Weibo's return intent, in onCreate or in onNewIntent when the activity is reused, and
 * hands it to the manager's shared API, which calls back onResponse. onResponse maps the response
 * code to the listener stored by SinaWeiBoShareMgr.share and finishes the activity in every case.
 */
package com.norvivik.solvelia.ext.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvivik.solvelia.ext.share.ShareResultListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 微博分享返回Activity
 */
public class SinaWeiBoShareRespActivity extends Activity implements IWeiboHandler.Response {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SinaWeiBoShareMgr.getInstance().getWeiBoShareAPI().handleWeiboResponse(getIntent(), this);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SinaWeiBoShareMgr.getInstance().getWeiBoShareAPI().handleWeiboResponse(intent, this);
    }

    @Override public void onResponse(BaseResponse baseResp) {
        ShareResultListener shareResultListener = SinaWeiBoShareMgr.getInstance().getShareResultListener();
        // With no pending listener, the activity closes without reporting anything.
        if (shareResultListener == null) {
            finish();
            return;
        }

        // Codes 0, 1 and 2 map to success, cancel and failure; any other code reports nothing, but
        // the activity still finishes.
        switch (baseResp.errCode) {
            case 0: // 成功
                shareResultListener.onSuccess();
                break;
            case 1: // 取消
                shareResultListener.onCancel();
                break;
            case 2: // 失败
                shareResultListener.onFailure(baseResp.errMsg);
                break;
        }

        finish();
    }
}
