package com.norvivik.solvelia.i.util;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class ItemClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    /** 距上次点击不足 500 毫秒时返回 true */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
