/*
 * Shows short toasts while silently skipping a null context or empty text. The Exception overloads
 * take their text from a FormattedException when one is given, and otherwise use the supplied
 * default message.
 */
package com.norvivik.solvelia.common.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class Toasts {

    public static void show(Context context, String content) {
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int content) {
        if (context == null) {
            return;
        }
        // The resource id is resolved first, then passed through the String overload, so an empty
        // resource string shows nothing.
        show(context, context.getString(content));
    }

    public static void show(Activity activity, Exception e, String defaultMsg) {
        if (activity == null) {
            return;
        }
        show(activity, formatError(e, defaultMsg));
    }

    public static void show(Activity activity, Exception e, int defaultMsg) {
        if (activity == null) {
            return;
        }
        show(activity, formatError(e, activity.getString(defaultMsg)));
    }

    public static String formatError(Exception e, String defaultMsg) {
        String msg = formatError(e);
        // A null exception, an exception that is not a FormattedException, or an empty formatted
        // message all fall back to defaultMsg.
        return TextUtils.isEmpty(msg) ? defaultMsg : msg;
    }

    public static String formatError(Exception e) {
        return (e instanceof FormattedException) ? ((FormattedException) e).formatError() : null;
    }

    /**
     * Implemented by exceptions that carry text suitable for showing to the user.
     */
    public interface FormattedException {
        String formatError();
    }

    private Toasts() {
    }
}
