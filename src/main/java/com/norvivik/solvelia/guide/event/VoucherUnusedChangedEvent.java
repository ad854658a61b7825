package com.norvivik.solvelia.guide.event;

/**
 * 未使用优惠券列表变更事件
 */
public class VoucherUnusedChangedEvent {
    // no data/method
}
