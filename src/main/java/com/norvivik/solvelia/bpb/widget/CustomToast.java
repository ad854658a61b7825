/*
 * Shows short toasts with a custom layout centered vertically on screen, plus an overload that
 * resolves a string resource first.
 */
package com.norvivik.solvelia.bpb.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.bpb.R;

public class CustomToast {


    public static void showToast(Context context, CharSequence title) {
        // A null context or empty title shows nothing.
        if (context != null && !TextUtils.isEmpty(title)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View toast_layout = inflater.inflate(R.layout.bpb_custom_toast, null);
            TextView title_view = (TextView) toast_layout.findViewById(R.id.toast_title);
            title_view.setText(title);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toast_layout);
            toast.show();
        }
    }

    /**
     * Resolves the resource and delegates, so an empty resource string is skipped as well.
     */
    public static void showToast(Context context, int title) {
        if (context != null) {
            showToast(context, context.getString(title));
        }
    }
}
