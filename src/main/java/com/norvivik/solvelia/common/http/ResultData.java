package com.norvivik.solvelia.common.http;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Adds a nullable payload, read from the "data" key, to the result code and message.
 */
public class ResultData<Data> extends ResultNoData {
  @Expose @SerializedName("data") @Nullable public Data data;
}
