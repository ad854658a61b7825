package com.norvivik.solvelia.guide.event;

/**
 * 未付款优惠券列表变更事件
 */
public class VoucherPaidChangedEvent {
    // no data/method
}
