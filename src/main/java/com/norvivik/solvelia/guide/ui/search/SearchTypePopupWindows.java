/*
 * Shows a list popup over an activity. The supplied adapter fills a ListView inflated from the
 * class selector layout, and tapping a row reports its position to the OnMenuItemClickListener and
 * closes the popup. While the popup exists, the activity window is dimmed to 0.4 alpha. The
 * dismiss listener puts it back to 1.
 */
package com.norvivik.solvelia.guide.ui.search;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norvivik.solvelia.guide.R;

public class SearchTypePopupWindows extends PopupWindow {

	private OnMenuItemClickListener onMenuItemClickListener;
	private final BaseAdapter baseAdapter;

	public SearchTypePopupWindows(Activity context, OnMenuItemClickListener onMenuItemClickListener, BaseAdapter baseAdapter) {
		super(context);
		this.onMenuItemClickListener = onMenuItemClickListener;
        this.baseAdapter = baseAdapter;
		// initView uses baseAdapter, so the adapter field has to be assigned before this call.
		initView(context);
	}

	private void initView(Activity context) {
		View classView = LayoutInflater.from(context).inflate(
				R.layout.dg__widget_class_selector_popup_window, null);
		setContentView(classView);

        ListView view = (ListView) classView.findViewById(R.id.class_selector);
        view.setAdapter(baseAdapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is told the position before dismiss, and dismiss then runs the
                // alpha-restoring listener.
                onMenuItemClickListener.onSelectClicked(position);
                dismiss();
            }
        });

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches plus focus let a tap beside the popup, or the back key, close it.
		setOutsideTouchable(true);
		setFocusable(true);
		final Window dialogWindow = context.getWindow();
		// Dimming happens here in the constructor, so the activity darkens as soon as the popup is
		// built, not when it is shown.
		initPopWinBackground(dialogWindow);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.alpha = 1f;
				dialogWindow.setAttributes(lp);
			}
		});
	}

	/**
	 * Sets a transparent background and lowers the whole activity window to 0.4 alpha through its
	 * layout params.
	 */
	public void initPopWinBackground(Window dialogWindow) {
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 0.4f;
		dialogWindow.setAttributes(lp);
	}

    public interface OnMenuItemClickListener {
        void onSelectClicked(int position);
    }
}
