package com.norvivik.solvelia.call.activity.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norvivik.solvelia.call.R;

/**
 * Dialog shown with the custom_dialog_screen_on layout. Its views exist once the constructor
 * returns, so the setters work before show().
 */
public class CustomDialog extends Dialog {

	private Context context = null;

	public CustomDialog(Context context) {
		super(context, R.style.call_custom_dialog);
		this.context = context;
		initTheme();
	}

	// 初始化对话框风格
	private void initTheme() {
		/* 去除对话框标题 */
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, or Android throws.
		super.setContentView(R.layout.custom_dialog_screen_on);

		/* 设置布局文件属性 */
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window attributes are read, changed and written back, so the dialog spans the full
		// width but is only as tall as its content.
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置中间部件为全屏
		getWindow().setAttributes(lp);
	}

	/**
	 * 设置对话框的标题
	 * 
	 * @param title
	 *            标题文本
	 *            
	 */
	public void setTitle(String title) {
		// Each setter makes its view visible. Parts never set keep the visibility given in the
		// layout.
		TextView txtTitle = (TextView) findViewById(R.id.custom_dialog_title);
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置对话框的提示信息
	 * 
	 * @param message
	 *            提示信息
	 */
	public void setMessage(String message) {
		TextView txtMessage = (TextView) findViewById(R.id.custom_dialog_message);

		txtMessage.setText(message);
		txtMessage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置对话框确认按钮信息
	 * 
	 * @param title
	 *            按钮文本
	 * @param listenter
	 *            按钮事件监听器
	 */
	public void setPositiveButton(String title, View.OnClickListener listenter) {
		Button btnPositive = (Button) findViewById(R.id.custom_dialog_sure);
		btnPositive.setText(title);
		btnPositive.setOnClickListener(listenter);
		btnPositive.setVisibility(View.VISIBLE);
	}
}
