package com.norvivik.solvelia.guide.event;

/**
 * 优惠券广告状态变化时会通知的事件
 */
public class CouponAdStateChangedEvent {

}
