package com.norvivik.solvelia.call.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * 外部存储（SD卡）是否挂载及剩余空间。
 */
public class CheckSDcard {

    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SD卡剩余可用空间，单位 MB；未挂载时为 0。
     */
    public static long getSDFreeSize() {
        if (!ExistSDCard()) {
            return 0;
        }
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) sf.getAvailableBlocks() * sf.getBlockSize() / 1024 / 1024;
    }
}
