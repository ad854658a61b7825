/*
 * Carries the Receiver that became the default address; the constructor keeps the reference as
 * given.
 */
package com.norvivik.solvelia.bpb.event;

import com.norvivik.solvelia.bpb.model.Receiver;

/**
 * 默认收货地址改变事件
 */
public class DefaultReceiverAddressChangedEvent {
    public Receiver receiver;

    public DefaultReceiverAddressChangedEvent(Receiver receiver) {
        this.receiver = receiver;
    }
}
