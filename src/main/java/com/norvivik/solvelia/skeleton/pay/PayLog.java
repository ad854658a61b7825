/*
 * Serializable record of a payment's parameters, handed to PayFacade.OnPayCallBack.onSuccess. It
 * only has getters, and most of them mirror the order fields passed to PayFacade.pay.
 */
package com.norvivik.solvelia.skeleton.pay;

import java.io.Serializable;

public interface PayLog extends Serializable {

    String getNotifyUrl();

    String getOutTradeNo();

    String getSubject();

    /**
     * The fee comes back as a double, though PayFacade.pay accepts totalFee as a String.
     */
    double getTotalFee();

    String getSign();

    String getPartner();

    String getSellerId();

    String getItBPay();

    String getBody();

    String getShowUrl();

    /**
     * 签名类型，表示必须为RSA
     */
    String getSignType();

    /**
     * 调用的接口名，无须修改
     */
    String getService();

    /**
     * 支付类型，固定为1，不需要修改
     */
    String getPaymentType();

    /**
     * 参数编码，固定为utf-8,不需要修改
     */
    String getInputCharset();

    String getPayMethod();

    /**
     * 外部商户的原始交易系统交易号,string类型,受只读权限授权保护.在支付宝企业版的开放接口接入报文中，商户网站传入parent_partner、parent_session_key及out_token参数完成外部商户的授权，该字段可以传入外部商户的原始交易系统交易号
     */
    String getExternToken();

    /**
     * 应用ID
     */
    String getAppId();

    /**
     * 应用调用的模块
     */
    String getModuleCaller();

    /**
     * 应用调用方
     */
    String getAppCaller();

    /**
     * 应用调用环境
     */
    String getAppenv();
}
