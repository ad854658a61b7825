/*
 * Response wrapper that adds the JSON "message" string to the data payload inherited from
 * ApiResponse.
 */
package com.norvivik.solvelia.common.data.api;

import com.norvivik.solvelia.common.data.api.adapter.ApiResponseAdapterFactory;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

public class ApiResponseWithMessage<T> extends ApiResponse<T> {

  /**
   * Registered by Api.Helper.createGson together with the other two wrapper factories.
   */
  public static final TypeAdapterFactory ADAPTER_FACTORY
      = new ApiResponseAdapterFactory<>(ApiResponseWithMessage.class, true);

  @SerializedName("message") public String message;

  public ApiResponseWithMessage(T data) {
    this.data = data;
  }
}
