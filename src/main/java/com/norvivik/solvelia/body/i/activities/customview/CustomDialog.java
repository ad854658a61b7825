/*
 * A dialog with no title bar that spans the screen width and takes the height of its content, laid
 * out from one fixed layout. The constructor sets up the window and content, and the setters then
 * look up a title, a message and two buttons in that content by id. Each setter fills its view and
 * makes it visible, so a part that is never set keeps whatever visibility the layout gives it.
 */
package com.norvivik.solvelia.body.i.activities.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvivik.solvelia.body.i.R;

public class CustomDialog extends Dialog {
	private Context context;

	public CustomDialog(Context context) {
		super(context, R.style.uc__custom_dialog);
		this.context = context;
		initTheme();
	}

	/**
	 * requestWindowFeature has to run before setContentView, because Android rejects window
	 * features requested after content has been added.
	 */
	private void initTheme() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc__custom_dialog);
		// getAttributes() returns a WindowManager.LayoutParams that is only held through the
		// ViewGroup type here, so the cast back when applying it always holds.
		LayoutParams params = getWindow().getAttributes();
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.MATCH_PARENT;
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
	}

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

	/**
	 * The listener is attached as given and nothing here dismisses the dialog on click, so the
	 * listener has to close it if that is wanted.
	 */
	public void setPositiveButton(String text, View.OnClickListener listenter) {
		Button sureBtn = (Button) findViewById(R.id.custom_dialog_sure);
		sureBtn.setText(text);

		sureBtn.setOnClickListener(listenter);
		sureBtn.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(String text, View.OnClickListener listenter) {
		Button cancleBtn = (Button) findViewById(R.id.custom_dialog_cancle);
		cancleBtn.setText(text);
		cancleBtn.setOnClickListener(listenter);
		cancleBtn.setVisibility(View.VISIBLE);
	}
}
