/*
 * Accepts an app id only when it is non-null, non-empty and starts with "wx".
 */
package com.norvivik.solvelia.common.util;

import android.support.annotation.Nullable;

public class WxUtils {

    public static boolean validateWxAppId(@Nullable String wxAppId) {
        return wxAppId != null && wxAppId.length() != 0 && wxAppId.startsWith("wx");
    }
}
