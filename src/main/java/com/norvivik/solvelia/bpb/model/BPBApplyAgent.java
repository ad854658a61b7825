/*
 * Result of an agent application: an integer status code plus message text from the server.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BPBApplyAgent implements Serializable {
    @SerializedName("resultStatus")
    public int resultStatus;
    @SerializedName("resultMessage")
    public String resultMessage;
}
