/*
 * Implements PayFacade by creating a new AlipayUtil around the given activity for each call. The
 * short overload relies on AlipayUtil's built-in account constants and RSA signing. The long
 * overload passes the caller's partner, seller and key and selects MD5 signing.
 */
package com.norvivik.solvelia.ext.alipay;

import android.app.Activity;

import com.norvivik.solvelia.ext.alipay.util.AlipayUtil;
import com.norvivik.solvelia.skeleton.pay.PayFacade;

public class ALiPayFacade implements PayFacade {

    @Override
    public void pay(Activity activity,String goodsName, String goodsDes, String goodsPrice, String orderId, String versionName, String notify_url, OnPayCallBack callBack) {
        AlipayUtil alipayUtil = new AlipayUtil(activity);
        alipayUtil.pay(goodsName, goodsDes, goodsPrice, orderId, versionName, notify_url, callBack);
    }

    @Override
    public void pay(Activity activity,String goodsName, String goodsDes, String goodsPrice, String orderId,String versionName,String notify_url, String partner, String seller, String rsa_private, OnPayCallBack callBack) {
        AlipayUtil alipayUtil = new AlipayUtil(activity);
        // "MD5" makes AlipayUtil.sign use SignUtils.signMd5 and also becomes the sign_type sent
        // with the order.
        alipayUtil.pay(goodsName, goodsDes, goodsPrice, orderId, versionName, notify_url, partner, seller, rsa_private, "MD5", callBack);
    }
}
