/*
 * Defines HTTP header names and values, and a helper that builds a preconfigured AsyncHttpClient.
 * createAsyncHttpClient sets a timeout and asks for JSON. It also adds the API version, the app's
 * version name and a user agent. The user agent is built from the app name and version, plus
 * either the system http.agent string or VM and device details. HEADER_REFERER and HEADER_TOKEN
 * are declared here but not set by the helper.
 */
package com.norvivik.solvelia.skeleton.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norvivik.solvelia.skeleton.R;
import com.norvivik.solvelia.common.util.AppContext;
import com.loopj.android.http.AsyncHttpClient;

public interface ApiConstants {
    String HEADER_ACCEPT = "Accept";
    String HEADER_REFERER = "Referer";
    String HEADER_USER_AGENT = "User-Agent";
    String HEADER_VERSION = "NorvivikVersion";
    String HEADER_CLIENT_VERSION = "NorvivikClientVersion";
    String HEADER_TOKEN = "NorvivikAccessToken";

    /**
     * Sent in the NorvivikVersion header by every client from createAsyncHttpClient.
     */
    String VERSION = "v2";
    String JSON = "application/json";

    class Helper {

        /**
         * The app's versionName, sent as NorvivikClientVersion.
         */
        public static String buildClientVersion(Context ctx) {
            return AppContext.getPackageInfo(ctx).versionName;
        }

        /**
         * With the http.agent property present, the result reads as app name slash version, then
         * "(App)", then the system agent string unchanged.
         */
        public static String buildUserAgent(Context ctx) {
            final String appName = ctx.getString(R.string.config_user_agent_app_name);
            final String appVersionCode = AppContext.getPackageInfo(ctx).versionName;

            final String systemHttpAgent = System.getProperty("http.agent");
            final String userAgent;
            // TextUtils.isEmpty treats null and an empty string alike, so either one falls back to
            // a string built from the VM name and version, Android release, manufacturer and
            // model.
            if (!TextUtils.isEmpty(systemHttpAgent)) {
                userAgent = String.format("%s/%s (App) %s", appName, appVersionCode, systemHttpAgent);
            } else {
                final String javaVmName = System.getProperty("java.vm.name");
                final String javaVmVersion = System.getProperty("java.vm.version");
                final String javaAndroidVersion = Build.VERSION.RELEASE;

                userAgent = String.format("%s/%s (App) %s/%s (Linux; U; Android %s; %s; %s)",
                        appName, appVersionCode, javaVmName, javaVmVersion,
                        javaAndroidVersion, Build.MANUFACTURER, Build.MODEL);
            }
            return userAgent;
        }

        /**
         * Both buildClientVersion and buildUserAgent read the package info, so each new client
         * looks it up twice.
         */
        public static AsyncHttpClient createAsyncHttpClient(final Context context) {
            final AsyncHttpClient client = new AsyncHttpClient();
            // The timeout is in milliseconds, so requests give up after 15 seconds.
            client.setTimeout(15000);
            client.addHeader(HEADER_ACCEPT, JSON);
            client.addHeader(HEADER_VERSION, VERSION);
            client.addHeader(HEADER_CLIENT_VERSION, buildClientVersion(context));
            client.addHeader(HEADER_USER_AGENT, buildUserAgent(context));
            return client;
        }

    }
}
