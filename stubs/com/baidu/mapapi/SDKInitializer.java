/*
 * Stand-in for the Baidu map SDK (not served; a map renderer and search service): the SDK start-up.
 * There is no map key to check and no native engine to load: it only records that it ran.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
