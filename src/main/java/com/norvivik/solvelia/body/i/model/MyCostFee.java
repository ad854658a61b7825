package com.norvivik.solvelia.body.i.model;

/**
 * 剩余服务时长（/account/{dyId}/myServiceDuration 返回的 "data"）。
 */
public class MyCostFee {
    private int timeLength;// 剩余分钟数

    public int getTimeLength() {
        return timeLength;
    }
}
