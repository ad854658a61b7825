package com.norvivik.solvelia.common.webkit;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * Null-safe WebView helpers.
 */
public class WebViewHelper {

    public static boolean canGoBack(WebView webView) {
        return webView != null && webView.canGoBack();
    }

    /**
     * Stops and frees the web view; it is taken out of its parent first, since a destroyed web
     * view must not stay in a view tree.
     */
    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    private WebViewHelper() {
    }
}
