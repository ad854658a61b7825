package com.norvivik.solvelia.guide.event;

/**
 * 已使用优惠券列表变更事件
 */
public class VoucherUsedChangedEvent {
    // no data/method
}
