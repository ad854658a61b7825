package com.norvivik.solvelia.bpb.event;

/**
 * 确认收货事件
 */
public class ConfirmReceiptEvent {
}
