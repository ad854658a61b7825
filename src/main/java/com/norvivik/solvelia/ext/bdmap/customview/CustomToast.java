/*
 * Shows a message as a centered, long-duration toast that uses a custom inflated layout instead of
 * the default toast view. The three string constants are preset message texts for network
 * failures.
 */
package com.norvivik.solvelia.ext.bdmap.customview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.ext.bdmap.R;

public class CustomToast {
    public static final String TOAST_NET_REQUEST_EXCEPTION = "系统出错";
    public static final String TOAST_NET_CONN_NONE = "请先开启网络!";
    public static final String TOAST_NET_CONN_FAILURE = "网络异常";

    /**
     * Returns without showing anything when the context is null or the title is null or empty, so
     * callers can pass possibly missing text directly.
     */
    public static void showToast(Context context, String title) {
        if (context == null || TextUtils.isEmpty(title)) {
            return;
        }

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with a null parent because the whole view becomes the toast's content rather
        // than part of an existing hierarchy.
        View toastRoot = mInflater.inflate(R.layout.bdmap__custom_toast, null);
        TextView toastLabel = (TextView) toastRoot.findViewById(R.id.toast_title);
        toastLabel.setText(title);

        Toast toastStart = new Toast(context);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_LONG);
        toastStart.setView(toastRoot);
        toastStart.show();

    }
}
