/*
 * Plain bean for one redeemed voucher's details; only getUseVoucherTime changes its field on the
 * way out.
 */
package com.norvivik.solvelia.shop.model;

public class TicketDetails {
    
    private int voucherPrice;

    private String useVoucherTime; // 使用时间
    private String voucherCode; // 券码
    private String voucherName;
    private String orderCode;
    private float actualPrice; // 消费金额
    public int getVoucherPrice() {
        return voucherPrice;
    }
    public void setVoucherPrice(int voucherPrice) {
        this.voucherPrice = voucherPrice;
    }
    public String getUseVoucherTime() {
        // A null time becomes an empty string, so callers never receive null. Otherwise every
        // space becomes a line break, so "day time" is returned as "day\ntime" on two lines.
        if( useVoucherTime == null ){
            return "";
        }
        return useVoucherTime.replace(" ", "\n");
    }
    public void setUseVoucherTime(String useVoucherTime) {
        this.useVoucherTime = useVoucherTime;
    }
    public String getVoucherCode() {
        return voucherCode;
    }
    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }
    public String getVoucherName() {
        return voucherName;
    }
    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }
    public String getOrderCode() {
        return orderCode;
    }
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
    public float getActualPrice() {
        return actualPrice;
    }
    public void setActualPrice(float actualPrice) {
        this.actualPrice = actualPrice;
    }
}
