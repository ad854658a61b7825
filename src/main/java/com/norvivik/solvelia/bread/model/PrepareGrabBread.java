/*
 * Gson model for the activity's state, its display names and its areas.
 */
package com.norvivik.solvelia.bread.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 面包劵状态
 */
public class PrepareGrabBread implements Serializable {

    @SerializedName("activityState")
    public ActivityState activityState;

    @SerializedName("voucherName")
    public String voucherName;

    @SerializedName("activityName")
    public String activityName;

    @SerializedName("unitName")
    public String unitName;

    @SerializedName("giftName")
    public String giftName;

    /**
     * The JSON key is the singular area while the field is areas; a missing key leaves the list
     * null.
     */
    @SerializedName("area")
    public ArrayList<Area> areas;
}
