/*
 * Static helpers that show toast messages in an activity through Toasts. The exception overloads
 * first check for an ApiException flagged as unauthorized; in that case they open the login prompt
 * with the cause's localized message instead of a toast. Any other error is formatted with a
 * fallback text and shown. With a null activity the exception overloads do nothing.
 */
package com.norvivik.solvelia.guide.widget;

import android.app.Activity;

import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.widget.Toasts;
import com.norvivik.solvelia.guide.ui.Navigator;

public class Toaster {

	public static void show(Activity activity, String message) {
        Toasts.show(activity, message);
	}

	public static void show(Activity activity, int messageRes) {
        Toasts.show(activity, messageRes);
	}

	public static void show(Activity activity, Exception error, String defaultMessage) {
		if (activity != null) {
			if (error instanceof ApiException && ((ApiException) error).isUnauthorizedError()) {
				Navigator.promptLogin(activity, error.getCause().getLocalizedMessage());
			} else {
				show(activity, formatError(error, defaultMessage));
			}
		}
	}

	public static void show(Activity activity, Exception error, int messageRes) {
		if (activity != null) {
			if (error instanceof ApiException && ((ApiException) error).isUnauthorizedError()) {
				Navigator.promptLogin(activity, error.getCause().getLocalizedMessage());
			} else {
				// The resource string is resolved only on the toast path, after the null and
				// unauthorized checks.
				show(activity, formatError(error, activity.getString(messageRes)));
			}
		}
	}

	public static String formatError(Exception error, String defaultMessage) {
		return Toasts.formatError(error, defaultMessage);
	}

	public static String formatError(Exception error) {
		return Toasts.formatError(error);
	}
}
