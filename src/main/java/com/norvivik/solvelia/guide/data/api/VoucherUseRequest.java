package com.norvivik.solvelia.guide.data.api;

import com.google.gson.annotations.SerializedName;

/**
 * 核销优惠券的请求体
 */
public class VoucherUseRequest {

    @SerializedName("code")
    public final String code;

    public VoucherUseRequest(String code) {
        this.code = code;
    }
}
