/*
 * Stand-in for Baidu Mobstat (not served; an analytics service that reports to its server).
 * Nothing is sent anywhere: it only counts the screens that are open now, so paired
 * onResume/onPause calls balance out.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    private static int resumed;

    public static synchronized void onResume(Context context) {
        resumed++;
    }

    public static synchronized void onPause(Context context) {
        resumed--;
    }
}
