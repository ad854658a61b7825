/*
 * Static front for showing messages as toasts, handing text display and error formatting to
 * Toasts.
 */
package com.norvivik.solvelia.bpb.widget;

import android.app.Activity;

import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.skeleton.Skeleton;

public class Toaster {

    public static void show(Activity activity, String text) {
        Toasts.show(activity, text);
    }
    public static void show(Activity activity, int resId) {
        Toasts.show(activity, resId);
    }
    public static void show(Activity activity, Exception e, String message) {
        // A null activity makes the call do nothing.
        if (activity == null) return;
        // An unauthorized ApiException prompts the user to log in instead of showing a toast.
        // Every other exception, including ones that are not ApiException, is turned into text by
        // formatError together with the given message.
        if (e instanceof ApiException && ((ApiException) e).isUnauthorizedError()) {
            Skeleton.component().userCenterNavigator().promptLogin(activity);
        } else {
            show(activity, formatError(e, message));
        }
    }
    public static void show(Activity activity, Exception e, int messageId) {
        if (activity == null) return;
        if (e instanceof ApiException && ((ApiException) e).isUnauthorizedError()) {
            Skeleton.component().userCenterNavigator().promptLogin(activity);
        } else {
            // The message resource is resolved through the activity before formatting, so this
            // overload behaves like the String one.
            show(activity, formatError(e, activity.getString(messageId)));
        }
    }
    public static String formatError(Exception e, String excMessage) {
        return Toasts.formatError(e, excMessage);
    }
    public static String formatError(Exception e) {
        return Toasts.formatError(e);
    }
}
