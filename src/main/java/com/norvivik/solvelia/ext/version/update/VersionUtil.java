/*
 * Static helpers for the version check: they build the upgrade request and decide, from
 * VersionPrefs, whether a usable APK for the offered version is already on disk.
 */
package com.norvivik.solvelia.ext.version.update;

import android.text.TextUtils;

import com.norvivik.solvelia.ext.version.update.data.prefs.VersionPrefs;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class VersionUtil {

    /**
     * Prefixed to the upgrade path in requestAppVersion.
     */
    public static String baseUrl = "";

    public static String APK_PATH;
    public static String APK_SHA1;
    /**
     * Written only by saveApkVersionNum2SharedPre; VersionUpdateHelper.downloadApp reads it to
     * skip a fresh download.
     */
    public static boolean IS_DOWNLOADED = false;

    public static void requestAppVersion(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("platform", "android");
        // The installed versionCode is sent as a string.
        params.put("versionNum", "" + Skeleton.component().packageInfo().versionCode);
        params.put("productType", Skeleton.app().getString(R.string.config_product_flavor_id));
        Skeleton.component().asyncHttpClient().get(baseUrl + "/shopWs/version/upgrade/", params, responseHandler);
    }

    /**
     * Returns true when apkVersion differs from the stored last version, which is then replaced
     * and marked as not downloaded. On a match, it loads the stored path and SHA-1, and
     * IS_DOWNLOADED is true only if the file exists and the hash is non-null and not "0".
     */
    public static boolean saveApkVersionNum2SharedPre(String apkVersion) {
        boolean versionChanged = false;
        String lastVersion = VersionPrefs.getInstance().getLastVersion();
        if (!TextUtils.isEmpty(lastVersion) && lastVersion.equals(apkVersion)) {
            APK_PATH = VersionPrefs.getInstance().getLastVersionApkPath();
            APK_SHA1 = VersionPrefs.getInstance().getLastVersionApkSha1();
            if (APK_PATH == null || !(new File(APK_PATH).exists())
                    || APK_SHA1 == null || "0".equals(APK_SHA1)) {
                IS_DOWNLOADED = false;
            } else {
                IS_DOWNLOADED = true;
            }
        } else {
            VersionPrefs.getInstance().updateLastVersion(apkVersion);
            IS_DOWNLOADED = false;
            versionChanged = true;
        }
        return versionChanged;
    }

}
