/*
 * Response wrapper that adds an integer read from the JSON "total" key beside the data payload.
 */
package com.norvivik.solvelia.common.data.api;

import com.norvivik.solvelia.common.data.api.adapter.ApiResponseAdapterFactory;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

public class ApiResponseWithTotal<T> extends ApiResponse<T> {

  /**
   * Registered by Api.Helper.createGson with the other wrapper factories.
   */
  public static final TypeAdapterFactory ADAPTER_FACTORY
      = new ApiResponseAdapterFactory<>(ApiResponseWithTotal.class, true);

  @SerializedName("total") public int total;

  public ApiResponseWithTotal(T data) {
    this.data = data;
  }
}
