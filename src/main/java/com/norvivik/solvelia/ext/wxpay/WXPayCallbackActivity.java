package com.norvivik.solvelia.ext.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvivik.solvelia.ext.wxpay.util.WXPay;
import com.norvivik.solvelia.skeleton.pay.WxPayFacade;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: the base of the app's wxapi.WXPayEntryActivity. It reports WeChat's pay answer to
 * the callback of the last WXPay.pay and closes.
 */
public class WXPayCallbackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.config_wxpay_app_id));
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WxPayFacade.OnPayCallBack callBack = WXPay.getInstance().getCallBack();
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && callBack != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    callBack.onSuccess();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    callBack.onCancel();
                    break;
                default:
                    callBack.onFailure();
                    break;
            }
        }
        finish();
    }
}
