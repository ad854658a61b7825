/*
 * Asks the server whether a newer APK exists, and tracks through VersionPref and static flags
 * whether that version has already been downloaded.
 */
package com.norvivik.solvelia.body.i.util;

import android.text.TextUtils;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.data.prefs.VersionPref;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;

import java.io.File;

public class VersionUtil {

    public static final String GET_VERSION_FAIRLY = "获取当前版本号失败";

    //当前App是否已经下载新版本Apk、及新版本Apk保存的路径
    public static boolean IS_DOWNLOADED = false;
    public static String APK_PATH;
    public static String APK_SHA1;

    public static void requestAppVersion(AsyncHttpResponseHandler responseHandler){
        RequestParams params = new RequestParams();
        // Sends the installed versionCode and the product flavor string as form fields to
        // POST_VERSION_CHECK, which must already hold the full URL set by initUrl.
        params.put("versionNum", "" + Skeleton.component().packageInfo().versionCode);
        params.put("productType", Skeleton.app().getString(R.string.body_uc__config_product_flavor_id));
        Skeleton.component().asyncAndroidHttpClient().post(
                UrlCommand.getInstance().POST_VERSION_CHECK, params, responseHandler);
    }

    /**
     * 保存各个版本的最新Apk版本号，获得最新版本Apk下载路径
     * @return true 本地之前未保存过同一个Apk版本号
     */
    public static boolean saveApkVersionNum2SharedPre(String apkVersionNum){
        boolean isNeedDown = false;
        String localVersionNum = VersionPref.getInstance().getVersionName();
        // A new or first-seen version number is saved and reported as needing a download; APK_PATH
        // and APK_SHA1 then keep their previous values.
        if(TextUtils.isEmpty(localVersionNum) || !localVersionNum.equals(apkVersionNum)) {// 同一个版本，只会下载一次
            VersionPref.getInstance().saveVersionName(apkVersionNum);//保存本次下载的最新版本号
            IS_DOWNLOADED = false;// 表示没有下载最新版
            isNeedDown = true;
        }else{// 根据Apk版本号读取上次的下载路径
            APK_PATH = VersionPref.getInstance().getNewApkPath();
            APK_SHA1 = VersionPref.getInstance().getSHA1();
            // The same version returns false even when the file is gone, so callers must also read
            // IS_DOWNLOADED. It is true only if the saved path exists and a SHA1 other than "0"
            // was saved.
            if (APK_PATH != null && new File(APK_PATH).exists() && APK_SHA1 != null && !APK_SHA1.equals("0")) {
                IS_DOWNLOADED = true;// 已经下载最新版
            } else {
                IS_DOWNLOADED = false;// 表示没有下载最新版
            }
        }

        return isNeedDown;
    }
}
