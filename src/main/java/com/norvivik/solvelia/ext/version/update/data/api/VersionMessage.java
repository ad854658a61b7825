/*
 * Gson maps a version-check response onto this object, with each field filled from the JSON key
 * named in its annotation. The boxed types leave any key missing from the response as null.
 */
package com.norvivik.solvelia.ext.version.update.data.api;

import com.google.gson.annotations.SerializedName;

public class VersionMessage {
    @SerializedName("apkVersionNum") public String  apkVersionNum;          // 应用程序版本号
    @SerializedName("hasForced")     public Boolean hasForced;    // 最新版本是否是强制
    @SerializedName("hasNewVersion") public Boolean hasNewVersion;         // 是否有最新版本
    @SerializedName("updateUrl")     public String  updateUrl;       // Apk下载路径
    @SerializedName("patchUrl")      public String  patchUrl;        // Patch文件路径
    @SerializedName("versionNum")    public Integer versionNum;           // 系统内部的更新版本号
}
