/*
 * Intercepts WebView navigation and routes each URL by its scheme. "ajb" URLs go to hybrid hooks
 * chosen by authority and path. http and https URLs are reloaded into the same view, and "tel"
 * URLs go to onCallPhone. Any other scheme returns false, which leaves loading to the WebView.
 * Subclasses override the protected hooks; the base versions only log.
 */
package com.norvivik.solvelia.common.webkit;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class NorvivikWebViewClient extends WebViewClient {

    public static final String SCHEME = "ajb";
    public static final List<String> ALLOWED_SCHEMES = Arrays.asList("http", "https");

    public static final String AUTHORITY = "hybrid";
    public static final String CALL_SCHEME = "tel";
    private static final String PATH_SHARE_ACTIVITY = "/discount/active/share";
    private static final String PATH_MY_SHOP = "/discount/ad/publish";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean doNext;
        Uri uri = Uri.parse(url);
        String scheme, path, authority;
        // If reading the URL parts throws, falls back to the default WebViewClient decision
        // instead of routing.
        try {
            scheme = uri.getScheme();
            path = uri.getPath();
            authority = uri.getAuthority();
        } catch (Exception e) {
            Timber.v(e, "Invalid url");
            return super.shouldOverrideUrlLoading(view, url);
        }

        // Returning true tells the WebView not to load the URL itself; false lets it continue.
        if (SCHEME.equals(scheme)) {
            doNext = onLoadNorvivikUrl(view, uri, path, authority);
        } else if (ALLOWED_SCHEMES.contains(scheme)) {
            doNext = onLoadNormalUrl(view, uri);
        } else if (CALL_SCHEME.equals(scheme)) {
            doNext = true;
            onCallPhone(url);
        } else {
            Timber.v("Unknown scheme: %s", scheme);
            doNext = false;
        }

        return doNext;
    }

    /**
     * Always returns true, so ajb URLs are consumed even when the authority or path is not
     * recognised.
     */
    protected boolean onLoadNorvivikUrl(WebView view, Uri url, String path, String authority) {
        if (!AUTHORITY.equals(authority)) {
            Timber.v("Unknown Norvivik authority: %s", authority);
        } else if (PATH_SHARE_ACTIVITY.equals(path)) {
            String shareUrl, shareContent;
            // getQueryParameter returns the decoded value, or null when the parameter is absent.
            // Note that the hook receives the description before the url.
            shareUrl = url.getQueryParameter("url");
            shareContent = url.getQueryParameter("description");
            onHybridShare(view, url, shareContent, shareUrl);
        } else if (PATH_MY_SHOP.equals(path)) {
            onHybridMyShop(view, url);
        } else {
            Timber.v("Unknown Norvivik path: %s", path);
        }
        return true;
    }

    protected boolean onLoadNormalUrl(WebView view, Uri url) {
        Timber.v("onLoadNormalUrl: %s", url);
        // The navigation is consumed and replayed through loadUrl on the same view, which gives
        // subclasses one place to intercept http and https loads.
        view.loadUrl(url.toString());
        return true;
    }

    protected void onHybridShare(WebView view, Uri url, String shareContent, String shareUrl) {
        Timber.v("onHybridShare: %s", url);
    }

    protected void onHybridMyShop(WebView view, Uri url) {
        Timber.v("onHybridMyShop: %s", url);
    }

    /**
     * Receives the whole "tel:" URL, not just the number.
     */
    protected void onCallPhone(String phone) {
        Timber.v("phone is: %s", phone);
    }
}
