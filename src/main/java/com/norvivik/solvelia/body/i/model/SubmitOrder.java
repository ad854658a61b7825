/*
 * Serializable payload for submitting an order, holding account id, protection id, time length,
 * per-hour price and total price. All fields are boxed, so any field that is never set is null.
 * The total is stored exactly as given and nothing here derives it from the time length and the
 * price. For example, 3 hours at 2.5 needs 7.5 set explicitly through setTotalPayPrice.
 */
package com.norvivik.solvelia.body.i.model;

import java.io.Serializable;

public class SubmitOrder implements Serializable {

    private Integer dyId;// 账户id
    private Integer guardOrderId;// 保护id
    private Integer timeLength;// 续时时长
    private Double everyPrice;// 每小时价格
    private Double totalPayPrice;// 总费用


    public Integer getDyId() {
        return dyId;
    }

    public void setDyId(Integer dyId) {
        this.dyId = dyId;
    }

    public Integer getGuardOrderId() {
        return guardOrderId;
    }

    public void setGuardOrderId(Integer guardOrderId) {
        this.guardOrderId = guardOrderId;
    }

    public Integer getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(Integer timeLength) {
        this.timeLength = timeLength;
    }

    public Double getEveryPrice() {
        return everyPrice;
    }

    public void setEveryPrice(Double everyPrice) {
        this.everyPrice = everyPrice;
    }

    public Double getTotalPayPrice() {
        return totalPayPrice;
    }

    public void setTotalPayPrice(Double totalPayPrice) {
        this.totalPayPrice = totalPayPrice;
    }

}
