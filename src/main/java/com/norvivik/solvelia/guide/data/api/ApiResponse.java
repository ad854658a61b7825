/*
 * Generic response envelope whose "data" JSON field holds the payload. ADAPTER_FACTORY is a Gson
 * TypeAdapterFactory from ApiResponseAdapterFactory, keyed on this class.
 */
package com.norvivik.solvelia.guide.data.api;

import com.norvivik.solvelia.guide.data.api.adapter.ApiResponseAdapterFactory;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    public static final TypeAdapterFactory ADAPTER_FACTORY = new ApiResponseAdapterFactory(ApiResponse.class, true);

    @SerializedName("data")
    public T data;

    public ApiResponse() {
    }

    public ApiResponse(T data) {
        this.data = data;
    }
}
