/*
 * Generic wrapper whose data field holds the payload read from the "data" key of a JSON response.
 */
package com.norvivik.solvelia.common.data.api;

import com.norvivik.solvelia.common.data.api.adapter.ApiResponseAdapterFactory;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

  /**
   * Registered in Gson by Api.Helper.createGson.
   */
  public static final TypeAdapterFactory ADAPTER_FACTORY
      = new ApiResponseAdapterFactory<>(ApiResponse.class, true);

  @SerializedName("data") public T data;

  public ApiResponse() {}

  public ApiResponse(T data) {
    this.data = data;
  }
}
