/*
 * Minimal response envelope holding an integer result code and a message that defaults to an empty
 * string.
 */
package com.norvivik.solvelia.skeleton.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultNoData {

    @Expose
    @SerializedName("result")
    public Integer result;

    @Expose
    @SerializedName("message")
    public String message = "";

    /**
     * Success means a result of 0; result is unboxed for the comparison, so a response without a
     * result field throws NullPointerException here.
     */
    public boolean resultOk() {
        return result == 0;
    }

}
