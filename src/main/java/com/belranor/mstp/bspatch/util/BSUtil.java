package com.belranor.mstp.bspatch.util;

public class BSUtil {

	static {
		// Loads the native library once, at class initialization. If it is missing,
		// UnsatisfiedLinkError is thrown.
		System.loadLibrary("bsdiff");
	}

	/**
	 * 生成新版本apk符合指定规则
	 * @param oldApkPath 旧版本apk文件
	 * @param newApkPath 差分包应用到旧版本apk之后生成的新apk
	 * @param patchPath 差分包文件
	 */
	public native int applyPatchToOldApk(String oldApkPath, String newApkPath,
			String patchPath);

}
