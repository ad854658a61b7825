/*
 * Plain name and value string pair read from JSON by Gson.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InitDataValue implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("value")
    public String value;
}
