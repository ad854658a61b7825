package com.norvivik.solvelia.bpb.event;

/**
 *提交订单之前的支付事件
 */
public class BeforePayEvent {
}
