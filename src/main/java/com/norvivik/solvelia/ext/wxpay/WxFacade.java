/*
 * Implements the skeleton's WeChat pay facade by passing every payment argument and the callback
 * unchanged to the shared WXPay instance.
 */
package com.norvivik.solvelia.ext.wxpay;

import android.app.Activity;

import com.norvivik.solvelia.ext.wxpay.util.WXPay;
import com.norvivik.solvelia.skeleton.pay.WxPayFacade;

public class WxFacade implements WxPayFacade {
    @Override
    public void pay(Activity activity, String prepayId,
                    String packages, String noncestr, String timestamp,String sign, OnPayCallBack callBack) {
        WXPay.getInstance().pay(activity, prepayId, packages, noncestr, timestamp, sign, callBack);
    }
}
