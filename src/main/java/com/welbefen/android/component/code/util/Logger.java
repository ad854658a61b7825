package com.welbefen.android.component.code.util;

import android.util.Log;

public class Logger {

    public static void D(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
