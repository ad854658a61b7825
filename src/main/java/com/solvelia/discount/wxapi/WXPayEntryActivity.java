package com.solvelia.discount.wxapi;

import com.norvivik.solvelia.ext.wxpay.WXPayCallbackActivity;

/** 微信支付必须有 */
public class WXPayEntryActivity extends WXPayCallbackActivity {

}
