package com.norvivik.solvelia.bpb.event;

/**
 * 取消订单
 */
public class CancelOrderEvent {
}
