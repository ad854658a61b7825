/*
 * Shows a short toast using the custom_taost layout, centered vertically on the screen. It does
 * nothing when the context is null or the title is null or empty.
 */
package com.norvivik.solvelia.game.activity.customview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.game.R;

/**
 * 自定义吐丝，显示在屏幕中间
 *
 */
public class CustomToast {

    /**
     * 吐丝提示
     *
     * @param context 上下文
     * @param title   标题
     */
    public static void showToast(Context context, String title) {
        if (context == null || TextUtils.isEmpty(title)) return;
        LayoutInflater inflater = LayoutInflater.from(context);
        View toast_layout = inflater.inflate(R.layout.custom_taost, null);
        TextView title_view = (TextView) toast_layout.findViewById(R.id.toast_title);
        title_view.setText(title);
        Toast toast = new Toast(context);
        // CENTER_VERTICAL with zero offsets puts the toast midway down the screen instead of at
        // the default bottom position.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toast_layout);
        toast.show();
    }
}
