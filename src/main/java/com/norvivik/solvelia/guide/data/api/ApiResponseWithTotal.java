/*
 * Extends the envelope with an integer "total" read from the JSON field of that name, and has its
 * own ApiResponseAdapterFactory keyed on this class.
 */
package com.norvivik.solvelia.guide.data.api;

import com.norvivik.solvelia.guide.data.api.adapter.ApiResponseAdapterFactory;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

public class ApiResponseWithTotal<T> extends ApiResponse<T> {

    public static final TypeAdapterFactory ADAPTER_FACTORY = new ApiResponseAdapterFactory(ApiResponseWithTotal.class, true);

    @SerializedName("total")
    public int total;

    public ApiResponseWithTotal(T data) {
        this.data = data;
    }
}
