/*
 * Builds an ImageView together with window layout parameters for showing it as a separate floating
 * window through a WindowManager. The window is 70dp square and sits 20dp above the bottom centre.
 * It neither takes focus nor blocks touches outside its bounds.
 */
package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.shop.R;

public class FloatView extends ImageView {
	private WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();

	public FloatView(Context context) {
		super(context);
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_TOUCH_MODAL lets touches outside the view reach windows behind it.
		// FLAG_NOT_FOCUSABLE leaves key input with the window below.
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowManagerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// With BOTTOM gravity, y is an offset upward from the bottom edge.
		windowManagerParams.y = AppContext.dip2px(context, 20);
		windowManagerParams.width = AppContext.dip2px(context, 70);
		windowManagerParams.height = AppContext.dip2px(context, 70);
		windowManagerParams.token = getWindowToken();
		
		setBackgroundResource(R.drawable.shk_home_bg);
	}

	/**
	 * Returns the same params object on every call, so changes made through it carry into later
	 * window calls that use it.
	 */
	public WindowManager.LayoutParams getlp() {
		return windowManagerParams;
	}
}
