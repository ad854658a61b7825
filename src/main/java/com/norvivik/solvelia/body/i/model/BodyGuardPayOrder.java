package com.norvivik.solvelia.body.i.model;

/**
 * 支付订单（/order/{dyId}/pay/{guardOrderId} 返回的 "data"）：支付宝用总价和订单号，微信支付用 extraInfo 里的预支付字段。
 */
public class BodyGuardPayOrder {
    public double totalPayPrice;// 应付总金额
    public String orderId;// 订单号
    public ExtraInfo extraInfo;// 微信支付参数，支付宝订单没有

    public static class ExtraInfo {
        public String prepayid;
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
