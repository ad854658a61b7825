/*
 * Checkout defaults from one call: the default Receiver plus the priced delivery methods for it.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 默认的收货地址和物流方式
 */
public class DefaultReceiverAddress implements Serializable {
    @SerializedName("receiver")
    public Receiver receiver;
    @SerializedName("deliveryMethod")
    public List<DeliveryMethod> deliveryMethod;
}
