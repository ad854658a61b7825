package com.norvivik.solvelia.i.model;

/**
 * 版本检查接口返回的版本信息（Gson 实体）。
 */
public class VersionInfo {
    private int versionNum;
    private String apkVersionNum;
    private String fileUrl;

    public int getVersionNum() {
        return versionNum;
    }

    public String getApkVersionNum() {
        return apkVersionNum;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
