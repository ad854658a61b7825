/*
 * Starts a payment from an Activity and reports the outcome through OnPayCallBack. The longer pay
 * overload takes partner, seller id and sign from the caller, while the shorter one omits them.
 */
package com.norvivik.solvelia.skeleton.pay;

import android.app.Activity;

public interface PayFacade {

    void pay(Activity activity, String partner, String sellerId,
             String outTradeNo, String subject, String body, String totalFee,
             String notifyUrl, String showUrl, String sign, OnPayCallBack callBack);

    /**
     * totalFee is a String here, while PayLog reports it as a double.
     */
    void pay(Activity activity, String outTradeNo, String subject, String body, String totalFee,
             String notifyUrl, String showUrl, OnPayCallBack callBack);

    interface OnPayCallBack {
        /**
         * 支付成功
         */
        void onSuccess(PayLog checkPayResultResponse);

        /**
         * 正在获取支付结果
         */
        void onWaiting();

        /**
         * 支付失败
         */
        void onFailure(String errorMessage);
    }
}
