/*
 * Gson model of a version check reply. Its boxed field types let missing JSON keys stay null
 * instead of turning into 0 or false.
 */
package com.norvivik.solvelia.i.model;

import com.google.gson.annotations.SerializedName;

public class VersionMessage {
    @SerializedName("versionNum")
    public Integer versionNum;

    @SerializedName("apkVersionNum")
    public String apkVersionNum;

    @SerializedName("updateUrl")
    public String updateUrl;

    @SerializedName("patchUrl")
    public String patchUrl;

    @SerializedName("hasNewVersion")
    public Boolean hasNewVersion;

    @SerializedName("hasForced")
    public Boolean hasForced;
}
