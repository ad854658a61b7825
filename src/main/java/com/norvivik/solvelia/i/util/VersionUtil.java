/*
 * Requests update information from the server and tracks whether the newest version's APK is
 * already on disk, sharing the result through the static fields APK_PATH, APK_SHA1 and
 * IS_DOWNLOADED.
 */
package com.norvivik.solvelia.i.util;

import android.text.TextUtils;

import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.data.prefs.VersionPrefs;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class VersionUtil {
	public static final String NORVIVIK_DOORBELL_APP_CODE="4017";

	public static final String GET_VERSION_FAIRLY = "获取当前版本号失败";
	
	/* 最新版本是否下载过 */
	public static boolean IS_DOWNLOADED = false;
	
	/* 最新版本apk文件的本地地址 */
	public static String APK_PATH = null;
	
	/* 最新版本apk文件的sha1 */
	public static String APK_SHA1 = null;

	/**
	 * 请求应用更新
	 */
	public static void requestAppVersion(AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams requestParams = new RequestParams();
		// Sends the installed versionCode and the flavor id from resources; the server's reply
		// goes only to the caller's handler.
		requestParams.put("versionNum", Skeleton.component().packageInfo().versionCode+"");
		requestParams.put("productType", Skeleton.app().getString(R.string.config_product_flavor_id));
		Skeleton.component().asyncHttpClient()
				.post(UrlCommand.getInstance().GET_VERSION_CHECK, requestParams,
						asyncHttpResponseHandler);
	}

	public static boolean saveApkVersionNum2SharedPre(String apkVersionNum) {
		boolean updated = false;
		String lastVersion = VersionPrefs.getInstance().getLastVersion();
		// Returns true only when the reported version differs from the stored one, and then stores
		// it. Example: stored 12, reported 12, existing path, hash abc gives IS_DOWNLOADED true
		// and returns false. Reported 13 stores 13, clears IS_DOWNLOADED and returns true.
		if(!TextUtils.isEmpty(lastVersion)&& lastVersion.equals(apkVersionNum)){
			VersionUtil.APK_PATH = VersionPrefs.getInstance().getLastVersionApkPath();
			VersionUtil.APK_SHA1 = VersionPrefs.getInstance().getLastVersionApkSha1();
			// The download counts as present only when there is a stored path to an existing file
			// and a hash that is neither null nor "0".
			VersionUtil.IS_DOWNLOADED = VersionUtil.APK_PATH==null||
					!new File(APK_PATH).exists() ||
					(VersionUtil.APK_SHA1==null || VersionUtil.APK_SHA1.equals("0"))?
					false : true;
		}else{
			VersionPrefs.getInstance().updateLastVersion(apkVersionNum);
			updated = true;
			VersionUtil.IS_DOWNLOADED = false;
		}

		return updated;
	}




}
