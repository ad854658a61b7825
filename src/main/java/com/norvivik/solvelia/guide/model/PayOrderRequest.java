/*
 * Request body naming the payment type and the notify URL, serialized by Gson under the keys
 * shown.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

public class PayOrderRequest {

    @SerializedName("payType")
    public String payType;

    @SerializedName("notifyUrl")
    public String notifyUrl;

    public PayOrderRequest(String payType, String notifyUrl) {
        this.payType = payType;
        this.notifyUrl = notifyUrl;
    }
}
