/*
 * Static helpers that ask the PackageManager about other apps: whether a package name is known,
 * and which activities answer one fixed authorization action.
 */
package com.norvivik.solvelia.game.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class PackageNameCheck {

    private static String TAG = PackageManager.class.getName();
    /**
     * Null or empty names and a NameNotFoundException give false; GET_UNINSTALLED_PACKAGES widens
     * the lookup to apps removed with their data kept, so those also count as installed.
     */
    public static boolean checkAppIsInstall(Context context, String pkgName) {

        ApplicationInfo info;
        if (pkgName == null || "".equals(pkgName)) {
            return false;

        }
        try {
            info = context.getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static List<ResolveInfo> getAppListByLocal(Context context){
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent("com.welbefen.game.sdk.AuthorizationActivity");
        mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Returns every activity, across installed apps, whose intent filter matches the action
        // plus the default category; the list can be empty.
        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
        return list;
    }

}
