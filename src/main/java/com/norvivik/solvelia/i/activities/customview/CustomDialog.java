/*
 * A full-width dialog with no title bar, built from a fixed layout. Separate setters fill in its
 * title, message and two buttons and make each one visible. The layout is set in the constructor,
 * so the setters work any time after construction. Parts that are never set keep whatever
 * visibility the layout gives them.
 */
package com.norvivik.solvelia.i.activities.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norvivik.solvelia.i.R;

public class CustomDialog extends Dialog{
	private Context context;
	
	public CustomDialog(Context context) {
		super(context,R.style.uc__DialogThemeCustom);
		this.context=context;
		initTheme();
	}
	
	private void initTheme(){
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_custom_dialog);
		// The window attributes are edited and written back so the dialog spans the screen width
		// and is only as tall as its content.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) params);
	}
	
	/**
	 * Takes a String, so it overloads Dialog's setTitle, and calls with a String argument reach
	 * this version.
	 */
	public void setTitle(String title) {
		TextView titleText = (TextView) findViewById(R.id.custom_dialog_title);
		titleText.setText(title);
		titleText.setVisibility(View.VISIBLE);
	}
	
	public void setMessage(String message){
		TextView messageText = (TextView) findViewById(R.id.custom_dialog_message);
		messageText.setText(message);
		messageText.setVisibility(View.VISIBLE);
	}
	
	public void setPositiveButton(String str,View.OnClickListener listenter){
		Button sureBtn = (Button) findViewById(R.id.custom_dialog_sure);
		sureBtn.setText(str);
		sureBtn.setOnClickListener(listenter);
		sureBtn.setVisibility(View.VISIBLE); 
	}
	
	public void setNegativeButton(String str,View.OnClickListener listenter){
		Button cancleBtn = (Button) findViewById(R.id.custom_dialog_cancle);
		cancleBtn.setText(str);
		cancleBtn.setOnClickListener(listenter);
		cancleBtn.setVisibility(View.VISIBLE);
	}
	
	
	
	
	
}
