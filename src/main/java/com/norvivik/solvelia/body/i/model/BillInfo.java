/*
 * Serializable holder for one order record as it is passed around the app: account id, total
 * amount, status, order id and number, description, pay type, time length, per-hour price, order
 * date and protection id. Each field has a plain getter and setter with no checks. Because every
 * field is a boxed type or a String, any field that is never set reads as null, and unboxing a
 * null Integer or Double throws a NullPointerException.
 */
package com.norvivik.solvelia.body.i.model;

import java.io.Serializable;

/**
 * 订单
 */
public class BillInfo implements Serializable {

    /**
     * The account id is a String here, while SubmitOrder keeps its account id as an Integer, so
     * copying it from one to the other needs a conversion.
     */
    private String dyId;// 账户id
    private Double totalAmount;// 总金额
    /**
     * The status is kept as a bare Integer code, and this class gives the codes no meaning.
     */
    private Integer payStateOrder;// 订单状态
    private String orderId;// 订单id
    private String orderDesc;// 产品描述
    private Integer payType; // 支付类型
    private Integer timeLength; // 续时长度
    /**
     * The per-hour price is text, unlike the Double total, so any arithmetic on it needs parsing
     * first.
     */
    private String everyPrice;// 每小时金额
    /**
     * The date is kept as already formatted text, and this class does no date parsing or
     * formatting.
     */
    private String orderDateString;// 订单时间
    private String orderNo;// 订单编号
    private Integer guardOrderId;// 保护id

    public String getDyId() {
        return dyId;
    }

    public void setDyId(String dyId) {
        this.dyId = dyId;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Integer getPayStateOrder() {
        return payStateOrder;
    }

    public void setPayStateOrder(Integer payStateOrder) {
        this.payStateOrder = payStateOrder;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Integer getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(Integer timeLength) {
        this.timeLength = timeLength;
    }

    public String getEveryPrice() {
        return everyPrice;
    }

    public void setEveryPrice(String everyPrice) {
        this.everyPrice = everyPrice;
    }

    public String getOrderDateString() {
        return orderDateString;
    }

    public void setOrderDateString(String orderDateString) {
        this.orderDateString = orderDateString;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getGuardOrderId() {
        return guardOrderId;
    }

    public void setGuardOrderId(Integer guardOrderId) {
        this.guardOrderId = guardOrderId;
    }

}
