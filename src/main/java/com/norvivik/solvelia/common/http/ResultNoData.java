/*
 * Common envelope with an integer result code and a message that defaults to empty; code 0 means
 * success and 100 an expired login.
 */
package com.norvivik.solvelia.common.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultNoData {
  @Expose @SerializedName("result") public Integer result;
  @Expose @SerializedName("message") public String message = "";

  public boolean resultOk() {
    return result == 0;
  }

  public boolean resultIsLoginExpire() {
    return result == 100;
  }
}
