package com.norvivik.solvelia.common.webkit;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;

/**
 * The settings every in-app web page gets: JavaScript and DOM storage on, pages fitted to the
 * screen width, text read as UTF-8.
 */
public class WebViewSettings {

    @SuppressLint("SetJavaScriptEnabled")
    public static void config(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
    }

    private WebViewSettings() {
    }
}
