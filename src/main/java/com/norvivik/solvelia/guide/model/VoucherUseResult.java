package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

/**
 * 使用（核销）优惠券的结果
 */
public class VoucherUseResult {

    @SerializedName("usedStatus")
    public boolean usedStatus;

    @SerializedName("usedTime")
    public String usedTime;
}
