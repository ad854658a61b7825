/*
 * Activity states parsed by Gson from the server string named in each SerializedName; a string not
 * listed here deserializes to null.
 */
package com.norvivik.solvelia.bread.model;

import com.google.gson.annotations.SerializedName;

public enum ActivityState {

    @SerializedName("success")
    SUCCESS,

    @SerializedName("hasBread")
    HAS_BREAD,

    @SerializedName("noBread")
    NO_BREAD,

    @SerializedName("noStart")
    NOT_STARTED, // 未开始

    @SerializedName("activityIsFinish")
    ACTIVITY_END, // 活动已结束

    @SerializedName("deviceLimit")
    DEVICE_LIMIT,

    @SerializedName("noDeviceID")
    NO_DEVICE_ID // 缺少设备id

}
