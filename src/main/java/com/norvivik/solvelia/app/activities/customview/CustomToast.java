/*
 * Shows a long, centered toast built from a custom layout whose title TextView holds the given
 * text; the constants are message strings for callers to pass in.
 */
package com.norvivik.solvelia.app.activities.customview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.app.R;

public class CustomToast {

    public static final String TOAST_NET_CONN_FAILURE = "网络异常";
    public static final String TOAST_NET_REQUEST_EXCEPTION = "系统出错";
    public static final String TOAST_NET_CONN_NONE = "请先开启网络!";

    /**
     * 显示自定义样式的Toast
     *
     * @param context 上下文
     * @param title   待显示的标题
     */
    public static void showToast(Context context, String title) {
        // A null context or empty title shows nothing rather than an empty toast.
        if (context == null || TextUtils.isEmpty(title)) return;

        View toast_layout = LayoutInflater.from(context).inflate(R.layout.app__custom_toast, null);
        TextView title_view = (TextView) toast_layout.findViewById(R.id.toast_title);
        title_view.setText(title);
        // A new Toast is built on each call, so repeated calls queue separate toasts.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toast_layout);
        toast.show();
    }
}
