/*
 * Sends a WeChat Pay request for an order that the caller has already prepared and signed. pay()
 * keeps the callback on the single shared instance and registers the app id read from resources.
 * Only when the WeChat client is installed does it fill a PayReq with the merchant id and the
 * order fields and hand it to the SDK. getCallBack exposes the stored callback to the code that
 * receives the payment result.
 */
package com.norvivik.solvelia.ext.wxpay.util;

import android.app.Activity;
import android.widget.Toast;

import com.norvivik.solvelia.ext.wxpay.R;
import com.norvivik.solvelia.skeleton.pay.WxPayFacade;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPay {

    private static WXPay instance = new WXPay();

    private PayReq req;
    private IWXAPI msgApi;

    private WxPayFacade.OnPayCallBack callBack;

    public static WXPay getInstance() {
        return instance;
    }

    public WxPayFacade.OnPayCallBack getCallBack() {
        return callBack;
    }

    /**
     *
     * @param context
     * @param prepayId      预支付订单
     * @param packages      商家根据财付通文档填写的数据和签名
     * @param noncestr      随机串，防重发
     * @param timestamp     时间戳，防重发
     * @param sign          商家根据微信开放平台文档对数据做的签名
     * @param callBack
     */
    public void pay(Activity context, String prepayId, String packages, String noncestr,
                    String timestamp, String sign, WxPayFacade.OnPayCallBack callBack) {

        // The callback is stored before the install check, so it is replaced on every call, even
        // when no request is sent. A later pay() overwrites the callback of an earlier payment
        // that has not finished.
        this.callBack = callBack;

        String app_id = context.getString(R.string.config_wxpay_app_id);
        req = new PayReq();
        msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(app_id);

        // When WeChat is missing, only a toast is shown, and nothing in this method calls the
        // callback.
        if (!msgApi.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            String partnerId = context.getString(R.string.config_wxpay_mch_id);
            sendPayReq(app_id, partnerId, prepayId, packages, noncestr, timestamp, sign);
        }
    }

    private void sendPayReq(String app_id, String partnerId, String prepayId,
                            String packages, String noncestr, String timestamp, String sign) {
        req.appId = app_id;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packages;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        msgApi.sendReq(req);
    }

}
