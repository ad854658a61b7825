/*
 * Static helpers that show a short, centred toast built from a custom layout in place of the
 * default toast view. The first two put a plain message into the same layout and differ only in
 * duration. The third uses a separate layout to show a bonus count. The constants are ready-made
 * messages for network and data failures.
 */
package com.norvivik.solvelia.body.app.ui.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.body.app.R;

public class CustomToast {
	public static final String TOAST_NET_CONN_NONE = "请先开启网络!";
	public static final String TOAST_NET_CONN_FAILURE = "网络异常";
	public static final String TOAST_NET_REQUEST_EXCEPTION = "数据异常";

	public static void showToast(Context context, String title) {

		LayoutInflater inflater = LayoutInflater.from(context);

		View toast_layout = inflater.inflate(R.layout.app__custom_taost,
				null);
		TextView title_view = (TextView) toast_layout
				.findViewById(R.id.toast_title);
		title_view.setText(title);
		// Creating a Toast needs a thread with a Looper, so call these helpers from the main
		// thread.
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toast_layout);
		toast.show();
	}

	public static void showToastLong(Context context, String title) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View toast_layout = inflater.inflate(R.layout.app__custom_taost,
				null);
		TextView title_view = (TextView) toast_layout
				.findViewById(R.id.toast_title);
		title_view.setText(title);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toast_layout);
		toast.show();
	}

	/**
	 * 显示增加奖励的提示
	 */
	public static void showPlusBonusToast(Context context, int totalBonus) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View toast_layout = inflater.inflate(R.layout.app__custom_bonus,
				null);
		TextView title_view = (TextView) toast_layout
				.findViewById(R.id.tv_bonus_num);
		// The count gets a plus sign in front, so 30 shows as +30 and 0 shows as +0.
		title_view.setText("+" + totalBonus);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toast_layout);
		toast.show();
	}

}
