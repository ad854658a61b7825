/*
 * Builds intents for system settings screens. Each specific intent is checked with
 * hasResolvedActivity, and when no activity can handle it the general settings intent from
 * settings() is returned in its place. The Context is used only for that resolution check.
 */
package com.norvivik.solvelia.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

public class Intents {

    public static Intent locationSourceSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        if (!hasResolvedActivity(context, intent)) {
            intent = settings(context);
        }

        return intent;
    }

    public static Intent networkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);

        if (!hasResolvedActivity(context, intent)) {
            intent = settings(context);
        }

        return intent;
    }

    public static Intent wirelessSettings(Context context) {
        Intent intent;

        // Above API 10 the public wireless settings action is used; on older releases the Settings
        // app's WirelessSettings component is targeted with a VIEW action.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction("android.intent.action.VIEW");
        }

        if (!hasResolvedActivity(context, intent)) {
            intent = settings(context);
        }

        return intent;
    }

    public static Intent settings(Context context) {
        // This fallback is returned without its own resolution check.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_SETTINGS);
        return intent;
    }

    public static boolean hasResolvedActivity(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, which is what
        // an implicit startActivity would match.
        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null;
    }
}
