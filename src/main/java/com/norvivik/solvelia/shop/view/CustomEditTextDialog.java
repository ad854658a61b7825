package com.norvivik.solvelia.shop.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;

/**
 * A dialog asking for one number: a title, an input field, cancel and a confirm button whose
 * listener decides whether the dialog closes.
 */
public class CustomEditTextDialog {
    private final Dialog dialog;
    private final TextView titleView;
    private final EditText editText;
    private final Button positiveButton;

    public CustomEditTextDialog(Context context) {
        dialog = new Dialog(context, R.style.shk_custom_dialog);
        dialog.setContentView(R.layout.shk_custom_edit_text_dialog);
        titleView = (TextView) dialog.findViewById(R.id.custom_dialog_title);
        editText = (EditText) dialog.findViewById(R.id.custom_dialog_edit);
        positiveButton = (Button) dialog.findViewById(R.id.custom_dialog_sure);
        dialog.findViewById(R.id.custom_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
