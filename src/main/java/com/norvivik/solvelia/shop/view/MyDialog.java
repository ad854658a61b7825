/*
 * Builds a full-width dialog with no title bar from its own layout, which shows only a message.
 * setMessage looks up the message view and keeps it for getMsgTextView.
 */
package com.norvivik.solvelia.shop.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;

public class MyDialog extends Dialog {
	private TextView messageText;

	public MyDialog(Context context) {
		super(context, R.style.shk_custom_dialog);
		initTheme();
	}

	private void initTheme() {
		// The window feature must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shk_my_dialog);
		WindowManager.LayoutParams layoutParams = getWindow()
				.getAttributes();
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);
	}
	public void setMessage(CharSequence message) {

		messageText = (TextView) findViewById(R.id.custom_dialog_message);
		messageText.setText(message);
	}

	/**
	 * Returns null until setMessage has been called.
	 */
	public TextView getMsgTextView() {
		return messageText;
	}
}
