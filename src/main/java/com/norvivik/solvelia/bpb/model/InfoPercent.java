/*
 * Serializable holder for the perfectionDegree JSON field, kept as raw text.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InfoPercent implements Serializable {

    @SerializedName("perfectionDegree")
    public String perfectionDegree;

}
