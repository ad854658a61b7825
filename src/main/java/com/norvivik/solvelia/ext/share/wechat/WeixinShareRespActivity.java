package com.norvivik.solvelia.ext.share.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvivik.solvelia.ext.share.ShareResultListener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信分享返回Activity: the base of the app's wxapi.WXEntryActivity. It reports WeChat's answer
 * to the listener of the last share and closes.
 */
public class WeixinShareRespActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI wxApi = WeixinShareMgr.getInstance().getWxApi();
        if (wxApi == null || !wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareResultListener listener = WeixinShareMgr.getInstance().getShareResultListener();
        if (listener != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    listener.onSuccess();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    listener.onCancel();
                    break;
                default:
                    listener.onFailure(resp.errStr);
                    break;
            }
        }
        finish();
    }
}
