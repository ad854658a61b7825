/*
 * Dialog with a fixed custom layout whose title, message and two buttons become visible only when
 * their setters are called. The constructor applies the custom style and layout and sizes the
 * window, so the setters can run right after construction and before show.
 */
package com.norvivik.solvelia.app.activities.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norvivik.solvelia.app.R;

public class CustomDialog extends Dialog {
    
    private Context context;

    public CustomDialog(Context context) {
        super(context,R.style.app__DialogThemeCustom);
        this.context = context;
        initTheme();
    }
    
    /**
     * requestWindowFeature must run before setContentView, or the platform throws; MATCH_PARENT
     * width with WRAP_CONTENT height spans the screen but only as tall as the content.
     */
    private void initTheme(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app__custom_dialog);
        WindowManager.LayoutParams attr = this.getWindow().getAttributes();
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(attr);
    }
    
    public void setTitle(String title){
        TextView tv_title = (TextView) findViewById(R.id.custom_dialog_title);
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
    }
    public void setMessage(String message){
        TextView tv_message = (TextView) findViewById(R.id.custom_dialog_message);
        tv_message.setText(message);
        tv_message.setVisibility(View.VISIBLE);
    }
    
    /**
     * The click does not dismiss the dialog by itself; the listener must call dismiss, as every
     * caller in BaseActivity does.
     */
    public void setPositiveButton(String text,View.OnClickListener listenter){
        Button btn_sure = (Button) findViewById(R.id.custom_dialog_sure);
        btn_sure.setText(text);
        btn_sure.setOnClickListener(listenter);
        btn_sure.setVisibility(View.VISIBLE);
    }
    public void setNegativeButton(String text,View.OnClickListener listenter){
        Button btn_cancle = (Button) findViewById(R.id.custom_dialog_cancle);
        btn_cancle.setText(text);
        btn_cancle.setOnClickListener(listenter);
        btn_cancle.setVisibility(View.VISIBLE);
    }
}
