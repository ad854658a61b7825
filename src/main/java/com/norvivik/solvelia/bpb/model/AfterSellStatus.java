/*
 * Maps after-sale state strings in the JSON to constants through SerializedName. Gson turns a
 * string not listed here into null, so code reading the status must handle null.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

public enum AfterSellStatus {
    @SerializedName("waitSellerAgree")
    WAIT_SELLER_AGREE,
    @SerializedName("waitBuyerReturnGoods")
    WAIT_BUYER_RETURN_GOODS,
    @SerializedName("waitSellerConfirmGoods")
    WAIT_SELLER_CONFIRM_GOODS,
    @SerializedName("success")
    SUCCESS,
    @SerializedName("closed")
    CLOSED,
    @SerializedName("refunding")
    REFUNDING,
    @SerializedName("sellerRefuseBuyer")
    SELLER_REFUSE_BUYER,
    @SerializedName("sellerSendGoods")
    SELLER_SEND_GOODS
}
