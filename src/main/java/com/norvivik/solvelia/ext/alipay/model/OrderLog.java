package com.norvivik.solvelia.ext.alipay.model;

import com.norvivik.solvelia.skeleton.pay.PayLog;

/**
 * The parameters of one Alipay payment, filled by AlipayUtil and handed to the caller when the
 * payment succeeds.
 */
public class OrderLog implements PayLog {

    private String notifyUrl;
    private String outTradeNo;
    private String subject;
    private double totalFee;
    private String sign;
    private String partner;
    private String sellerId;
    private String itBPay;
    private String body;
    private String showUrl;
    private String signType;
    private String service;
    private String paymentType;
    private String inputCharset;
    private String payMethod;
    private String externToken;
    private String appId;
    private String moduleCaller;
    private String appCaller;
    private String appenv;

    @Override public String getNotifyUrl() { return notifyUrl; }

    public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }

    @Override public String getOutTradeNo() { return outTradeNo; }

    public void setOutTradeNo(String outTradeNo) { this.outTradeNo = outTradeNo; }

    @Override public String getSubject() { return subject; }

    public void setSubject(String subject) { this.subject = subject; }

    @Override public double getTotalFee() { return totalFee; }

    public void setTotalFee(double totalFee) { this.totalFee = totalFee; }

    @Override public String getSign() { return sign; }

    public void setSign(String sign) { this.sign = sign; }

    @Override public String getPartner() { return partner; }

    public void setPartner(String partner) { this.partner = partner; }

    @Override public String getSellerId() { return sellerId; }

    public void setSellerId(String sellerId) { this.sellerId = sellerId; }

    @Override public String getItBPay() { return itBPay; }

    public void setItBPay(String itBPay) { this.itBPay = itBPay; }

    @Override public String getBody() { return body; }

    public void setBody(String body) { this.body = body; }

    @Override public String getShowUrl() { return showUrl; }

    public void setShowUrl(String showUrl) { this.showUrl = showUrl; }

    @Override public String getSignType() { return signType; }

    public void setSignType(String signType) { this.signType = signType; }

    @Override public String getService() { return service; }

    public void setService(String service) { this.service = service; }

    @Override public String getPaymentType() { return paymentType; }

    public void setPaymentType(String paymentType) { this.paymentType = paymentType; }

    @Override public String getInputCharset() { return inputCharset; }

    public void setInputCharset(String inputCharset) { this.inputCharset = inputCharset; }

    @Override public String getPayMethod() { return payMethod; }

    public void setPayMethod(String payMethod) { this.payMethod = payMethod; }

    @Override public String getExternToken() { return externToken; }

    public void setExternToken(String externToken) { this.externToken = externToken; }

    @Override public String getAppId() { return appId; }

    public void setAppId(String appId) { this.appId = appId; }

    @Override public String getModuleCaller() { return moduleCaller; }

    public void setModuleCaller(String moduleCaller) { this.moduleCaller = moduleCaller; }

    @Override public String getAppCaller() { return appCaller; }

    public void setAppCaller(String appCaller) { this.appCaller = appCaller; }

    @Override public String getAppenv() { return appenv; }

    public void setAppenv(String appenv) { this.appenv = appenv; }
}
