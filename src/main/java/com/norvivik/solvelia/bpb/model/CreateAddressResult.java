/*
 * Holds only the receiverId returned for a newly created receiver address.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 创建收货地址结果
 */
public class CreateAddressResult implements Serializable {
    @SerializedName("receiverId")
    public String receiverId;
}
