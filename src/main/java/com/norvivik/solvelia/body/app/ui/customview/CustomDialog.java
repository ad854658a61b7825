/*
 * A dialog with no title bar, built from a fixed layout and stretched to the full screen width
 * with a height that fits its content. Callers fill in the title, the message and the two buttons
 * through the setters. Each setter writes into the inflated layout and switches that view to
 * VISIBLE.
 */
package com.norvivik.solvelia.body.app.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norvivik.solvelia.body.app.R;

public class CustomDialog extends Dialog {
	private Context context;

	public CustomDialog(Context context) {
		super(context, R.style.body_app__custom_dialog);
		this.context = context;
		initTheme();
	}

	private void initTheme() {
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app__custom_dialog);
		// getAttributes returns WindowManager.LayoutParams, so the cast back on the following
		// lines holds.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) params);
	}

	/**
	 * This overloads Dialog.setTitle(CharSequence) rather than overriding it, so a String argument
	 * selects this version.
	 */
	public void setTitle(String title) {
		TextView titleText = (TextView) findViewById(R.id.custom_dialog_title);
		titleText.setText(title);
		titleText.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		TextView messageText = (TextView) findViewById(R.id.custom_dialog_message);
		messageText.setText(message);
		messageText.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(String buttonText, View.OnClickListener listenter) {
		Button sureBtn = (Button) findViewById(R.id.custom_dialog_sure);
		sureBtn.setText(buttonText);
		sureBtn.setOnClickListener(listenter);
		sureBtn.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(String buttonText, View.OnClickListener listenter) {
		Button cancleBtn = (Button) findViewById(R.id.custom_dialog_cancle);
		cancleBtn.setText(buttonText);
		cancleBtn.setOnClickListener(listenter);
		cancleBtn.setVisibility(View.VISIBLE);
	}
}
