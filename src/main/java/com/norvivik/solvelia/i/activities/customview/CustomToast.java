/*
 * Builds centred custom toasts from inflated layouts. One kind shows a plain text message; the
 * bonus kinds show one or two counts, coloured by a shared span helper. A message that contains
 * the re-login text is never shown; it opens the login prompt instead, unless the login screen is
 * already in front. Every public method does nothing when the context is null.
 */
package com.norvivik.solvelia.i.activities.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.skeleton.Skeleton;

public class CustomToast {
    /**
     * Preset titles for network failure cases, for callers to pass to showToast like any other
     * title.
     */
    public static final String TOAST_NET_CONN_FAILURE = "网络异常";
    public static final String TOAST_NET_CONN_NONE = "请先开启网络!";
    public static final String TOAST_NET_REQUEST_EXCEPTION = "系统出错";

    public static void showToast(Context ctx, String title) {
        // A null context, or a null or empty title, shows nothing.
        if (ctx != null && !TextUtils.isEmpty(title)) {
            // The match is by substring, so any message that contains the re-login text takes this
            // branch instead of being displayed.
            if (title.contains("请重新登录")) {
                // The prompt is skipped when the login activity is already in the foreground, so
                // no second prompt appears while login is showing.
                if (!AppContext.isActivityForeground(ctx, "com.norvivik.solvelia.i.activities.LoginActivity")) {
                    // ctx is cast to Activity here, so this branch needs an Activity context.
                    Skeleton.component().userCenterNavigator().promptLogin((Activity) ctx);
                }
            } else {
                LayoutInflater inflater = LayoutInflater.from(ctx);
                // The layout is inflated with a null parent because it becomes the toast's own
                // root view through setView.
                View toast_layout = inflater.inflate(R.layout.uc_custom_toast, null);
                TextView title_view = (TextView) toast_layout.findViewById(R.id.toast_title);
                title_view.setText(title);

                Toast toast = new Toast(ctx);
                toast.setGravity(Gravity.CENTER, 0, 0);
                // Plain messages stay up for the long duration; the bonus toasts below use the
                // short one.
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(toast_layout);
                toast.show();
            }
        }
    }

    /** 显示钢镚增加Toast */
    public static void showPlusBonusToast(Context ctx, int totalBonus) {
        if (ctx != null) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            View toast_layout = inflater.inflate(R.layout.uc_custom_bonus, null);
            // Only the bonus row is made visible here; the gift point row is also turned on only
            // by showPlusBonusAndGiftPointToast.
            toast_layout.findViewById(R.id.ll_bonus_content).setVisibility(View.VISIBLE);
            TextView title_view_txt = (TextView) toast_layout.findViewById(R.id.tv_bonus_title);
            title_view_txt.setText(ctx.getResources().getString(R.string.uc__tv_plus_bonus_title));

            TextView title_view = (TextView) toast_layout.findViewById(R.id.tv_bonus_num);
            String totalStr = totalBonus + "";
            // Type 1 colours the number green; for example, totalBonus 5 becomes a green "5".
            setSpannableString(title_view, totalStr, 1);

            Toast toast = new Toast(ctx);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toast_layout);
            toast.show();
        }
    }

    /** 显示钢镚和礼点增加Toast */
    public static void showPlusBonusAndGiftPointToast(Context ctx, int totalBonus, int totalGPoint) {
        if (ctx != null) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            View toast_layout = inflater.inflate(R.layout.uc_custom_bonus, null);
            toast_layout.findViewById(R.id.ll_bonus_content).setVisibility(View.VISIBLE);
            toast_layout.findViewById(R.id.ll_gift_point_content).setVisibility(View.VISIBLE);
            TextView title_view_txt = (TextView) toast_layout.findViewById(R.id.tv_bonus_title);
            title_view_txt.setText(ctx.getResources().getString(R.string.uc__tv_plus_bonus_title));
            TextView title_gift_point_view_txt = (TextView) toast_layout.findViewById(R.id.tv_gift_point_title);
            title_gift_point_view_txt.setText(ctx.getResources().getString(R.string.uc__tv_plus_gift_point_title));

            TextView title_view = (TextView) toast_layout.findViewById(R.id.tv_bonus_num);
            TextView title_gift_point_view = (TextView) toast_layout.findViewById(R.id.tv_gift_point_num);
            String totalBonusStr = totalBonus + "";
            setSpannableString(title_view, totalBonusStr, 1);
            String totalGPointStr = totalGPoint + "";
            // Both counts use type 1, so the bonus and the gift points are both drawn in green.
            setSpannableString(title_gift_point_view, totalGPointStr, 1);

            Toast toast = new Toast(ctx);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toast_layout);
            toast.show();
        }
    }

    /** 显示钢镚减少Toast */
    public static void showMinusBonusToast(Context ctx, int totalBonus) {
        if (ctx != null) {
            LayoutInflater inflater = LayoutInflater.from(ctx);
            View toast_layout = inflater.inflate(R.layout.uc_custom_bonus, null);
            toast_layout.findViewById(R.id.ll_bonus_content).setVisibility(View.VISIBLE);
            ImageView bonus_view = (ImageView) toast_layout.findViewById(R.id.iv_bonus_icon);
            // The icon is swapped for the minus drawable; the plus variants keep the layout's own
            // icon.
            bonus_view.setImageResource(R.drawable.uc_bonus_minus);
            TextView title_view_txt = (TextView) toast_layout.findViewById(R.id.tv_bonus_title);
            title_view_txt.setText(ctx.getResources().getString(R.string.uc__tv_minus_bonus_title));

            TextView title_view = (TextView) toast_layout.findViewById(R.id.tv_bonus_num);
            String totalStr = totalBonus + "";
            // Type 2 selects red. No sign is added, so totalBonus 3 shows as a red "3".
            setSpannableString(title_view, totalStr, 2);

            Toast toast = new Toast(ctx);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toast_layout);
            toast.show();
        }
    }

    /**
     * Wraps totalStr in one colour span: type 1 gives green, and any other value gives red.
     */
    private static void setSpannableString(TextView title_view, String totalStr, int type) {
        SpannableString spannableString = new SpannableString(totalStr);
        ForegroundColorSpan colorSpan;
        if (type == 1) {
            colorSpan = new ForegroundColorSpan(Color.GREEN);
        } else {
            colorSpan = new ForegroundColorSpan(Color.RED);
        }

        // The span covers the string from 0 to its length, so all three digits of "120" are
        // coloured; the exclusive flags stop the span from growing when text is inserted at its
        // edges.
        spannableString.setSpan(colorSpan, 0, totalStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title_view.setText(spannableString);
    }
}
