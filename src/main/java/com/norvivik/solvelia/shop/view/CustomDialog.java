/*
 * Builds a full-width dialog with no title bar from one layout, with a title, message, close icon
 * and two buttons that each setter fills in and makes visible. The constructor sets the content
 * view, so every setter can look up its view at once. The setMessage overloads also keep the
 * message view so getMsgTextView can return it later. dialog_dismiss is shared by the close icon
 * and the tap-to-close tip mode.
 */
package com.norvivik.solvelia.shop.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;

public class CustomDialog extends Dialog {
    private TextView messageText;

    public CustomDialog(Context context) {
        super(context, R.style.shk_custom_dialog);
        initTheme();
    }

    private void initTheme() {
        // The window feature must be requested before setContentView, or Android throws when the
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shk_custom_dialog);
        // The window fills the screen's width, while its height follows the content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView tv = (TextView) findViewById(R.id.custom_dialog_title);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * The click listener is attached whatever isShow is, so false leaves the icon's visibility as
     * the layout set it but still wired to dismiss; a null Boolean throws when unboxed.
     */
    public void showCloseButton(Boolean isShow) {
        ImageView img = (ImageView) findViewById(R.id.custom_dialog_close);
        if (isShow) {
            img.setVisibility(View.VISIBLE);
        }
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_dismiss();
            }
        });
    }

    /**
     * The arguments follow TextView.setLineSpacing, where add is extra spacing in pixels and mult
     * a multiplier, so (0, 1.5f) makes each line one and a half times its normal height.
     */
    public void setMessage(CharSequence message, float add, float mult){
        messageText = (TextView) findViewById(R.id.custom_dialog_message);
        messageText.setText(message);
        messageText.setLineSpacing(add, mult);
        messageText.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageText = (TextView) findViewById(R.id.custom_dialog_message);
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message, int gravity) {
        messageText = (TextView) findViewById(R.id.custom_dialog_message);
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
        messageText.setGravity(gravity);
    }

    public void setPositiveButton(CharSequence str,
                                  android.view.View.OnClickListener listenter) {
        Button sureButton = (Button) findViewById(R.id.custom_dialog_sure);
        sureButton.setText(str);
        sureButton.setOnClickListener(listenter);
        sureButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the content block and makes a tap anywhere on the outer layout close the dialog, so it
     * shows only as a brief tip.
     */
    public void setMessageTip(){
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.custom_dialog_context);
        contentLayout.setVisibility(View.GONE);
        LinearLayout dialogLayout = (LinearLayout) findViewById(R.id.custom_dialog_ll);
        dialogLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_dismiss();
            }
        });
    }

    public void setNegativeButton(CharSequence str,
                                  android.view.View.OnClickListener listenter) {
        // The cancel button has the same text, listener and visibility handling as the positive
        // button.
        Button cancelButton = (Button) findViewById(R.id.custom_dialog_cancle);
        cancelButton.setText(str);
        cancelButton.setOnClickListener(listenter);
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void dialog_dismiss(){
        dismiss();
    }
    /**
     * Returns null until one of the setMessage overloads has run.
     */
    public TextView getMsgTextView() {
        return messageText;
    }
}
