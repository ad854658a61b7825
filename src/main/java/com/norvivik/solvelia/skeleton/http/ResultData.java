/*
 * Response envelope that adds a nullable typed data field to the inherited result code and
 * message.
 */
package com.norvivik.solvelia.skeleton.http;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultData<Data> extends ResultNoData {

    @Expose
    @SerializedName("data")
    @Nullable
    public Data data;
}
