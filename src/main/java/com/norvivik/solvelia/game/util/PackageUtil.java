package com.norvivik.solvelia.game.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PackageUtil {

	/** Authority of the FileProvider the manifest declares for downloaded games. */
	private static final String FILE_PROVIDER_SUFFIX = ".game.fileprovider";

	/**
	 * Hands the APK at filePath to the system installer. Returns false when the file is missing or
	 * empty, so the caller can offer a new download.
	 */
	public static boolean installNormal(Context context, String filePath) {
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		if (!file.isFile() || file.length() <= 0) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// file:// URIs may not leave the app from API 24 on
			uri = FileProvider.getUriForFile(context,
					context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
