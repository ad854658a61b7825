/*
 * Starts a payment from a prepay id, nonce string and signature, and reports success, failure or
 * cancel.
 */
package com.norvivik.solvelia.skeleton.pay;

import android.app.Activity;

public interface WxPayFacade {

    void pay(Activity activity, String appid, String partnerid, String prepayid, String noncestr, String sign, OnPayCallBack callBack);

    /**
     * Unlike PayFacade.OnPayCallBack, no result object or message is passed.
     */
    interface OnPayCallBack {
        /**
         * 支付成功
         */
        void onSuccess();

        /**
         * 支付失败
         */
        void onFailure();

        /**
         * 支付取消
         */
        void onCancel();
    }

}
