/*
 * Stand-in for Alipay's PayTask (a payment service). The served com.alipay.sdk:alipaysdk-android
 * 15.8.40 has neither pay(String) nor checkAccountIfExist(), which the app calls, and its pay
 * would leave for Alipay's app or web checkout. This one answers as a payment that was not made:
 * the buyer cancelled (resultStatus 6001), in Alipay's result format; no Alipay account exists.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
