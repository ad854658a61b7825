/*
 * Carries no data, so any new address state has to be fetched separately.
 */
package com.norvivik.solvelia.bpb.event;

/**
 * 收货地址改变事件
 */
public class ReceiverAddressChangedEvent {

    public ReceiverAddressChangedEvent() {
    }
}
