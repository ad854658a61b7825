package com.norvivik.solvelia.guide.event;

/**
 * 过期优惠券列表变更事件
 */
public class VoucherOverdueChangedEvent {
    // no data/method
}
