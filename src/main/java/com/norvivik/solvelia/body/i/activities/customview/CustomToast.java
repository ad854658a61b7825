/*
 * Shows centered toasts built from custom layouts instead of the stock toast view. Each of the
 * three methods inflates a fresh layout, writes text into one TextView, creates a new Toast with
 * CENTER gravity and zero offsets, attaches the view and shows it. The methods differ only in
 * which layout and which duration they use, and in the bonus method turning a number into text.
 * The string constants are ready-made titles for network failures.
 */
package com.norvivik.solvelia.body.i.activities.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.body.i.R;

public class CustomToast {

    public static final String TOAST_NET_CONN_FAILURE = "网络异常";
    public static final String TOAST_NET_REQUEST_EXCEPTION = "数据异常";
    public static final String TOAST_NET_CONN_NONE = "请先开启网络!";

    /**
     * 默认Toast
     * 
     * @param context
     */
    public static void showToast(Context context, String title) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the root's layout parameters, so the toast window
        // decides the view's final size.
        View toast_layout = inflater.inflate(R.layout.uc__custom_taost, null);
        TextView title_view = (TextView) toast_layout.findViewById(R.id.toast_title);
        title_view.setText(title);

        // A plain Toast with setView is needed here because makeText would use the platform's
        // default layout rather than the inflated one.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        
        toast.setView(toast_layout);
        toast.show();
    }

    /**
     * 长时间显示的Toast
     * 
     * @param context
     * @param title
     */
    public static void showToastLong(Context context, String title) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View toast_layout = inflater.inflate(R.layout.uc__custom_taost, null);
        TextView title_view = (TextView) toast_layout.findViewById(R.id.toast_title);
        title_view.setText(title);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toast_layout);
        toast.show();

    }

    /**
     * 加币提示
     * 
     * @param context
     * @param totalBonus
     */
    public static void showPlusBonusToast(Context context, int totalBonus) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View toast_layout = inflater.inflate(R.layout.uc__custom_bonus, null);
        TextView title_view = (TextView) toast_layout.findViewById(R.id.tv_bonus_num);
        // The count is shown with a leading plus sign, for example 30 becomes "+30" and 0 becomes
        // "+0".
        title_view.setText("+" + totalBonus);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toast_layout);
        toast.show();
    }

}
