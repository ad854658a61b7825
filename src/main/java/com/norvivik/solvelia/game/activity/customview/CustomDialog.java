/*
 * Builds dialogs from the msg_dialog layout inside a dialog created by CommonDialogs. Every public
 * helper passes through to showDlg2, which fills the title, the content and up to two buttons. A
 * null string hides its part, and a button gets a click listener only when it has an action. The
 * showDlgConfirm variants show a single confirm button on the right, with a non-cancelable dialog.
 */
package com.norvivik.solvelia.game.activity.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.game.R;

public class    CustomDialog {

    private Context context;

    public static Dialog showDlgConfirm(Context ctx, String content) {
        // A null left text hides the left button and the divider; the default action only
        // dismisses.
        return showDlg2(ctx, false, null, content, null, null, "确定", new DialogAction() {
           @Override
           public void onDialogButtonClicked(Dialog dlg) {
              dlg.dismiss();
           }
        });
    }
    public static Dialog showDlgConfirm(Context ctx, String content, DialogAction action) {
        return showDlg2(ctx, false, null, content, null, null, "确定", action);
    }

    public static Dialog showDlg(Context ctx, boolean isCancelable, String titleStr, String content,
         String leftBtnStr, DialogAction leftBtnAction, String rightBtnStr, DialogAction rightBtnAction)
    {
        return showDlg2(ctx, isCancelable, titleStr, content, leftBtnStr, leftBtnAction, rightBtnStr, rightBtnAction);
    }

    /**
     * @param currActCtx 当前的Context对象(Activity)
     */
    public static Dialog showDlg2(Context currActCtx, boolean isCancelable, String titleStr, String content,
            String leftBtnStr, DialogAction leftBtnAction, String rightBtnStr, DialogAction rightBtnAction) {
        final Dialog dlg;
        // With no context, nothing is built or shown, and callers receive null.
        if (currActCtx == null) {
            dlg = null;
        } else {
            LayoutInflater inflater = LayoutInflater.from(currActCtx);
            View view = inflater.inflate(R.layout.msg_dialog, null);
            dlg = CommonDialogs.simpleDialogBuilder(currActCtx).create();
            // The window layout and the content view are set after show(), so the inflated view
            // replaces whatever the created dialog was displaying.
            dlg.show();

            // Cancelable only when isCancelable is set. A button with no action gets no listener, so that
            // button cannot close the dialog.
            dlg.setCancelable(isCancelable);
            dlg.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ViewGroup.LayoutParams LP_FW = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dlg.getWindow().setContentView(view, LP_FW);

            TextView title = (TextView) view.findViewById(R.id.tv_dlg_title);
            // A null title collapses the title view with GONE, so it takes no space.
            if (titleStr != null) {
                title.setText(titleStr);
            } else {
                title.setVisibility(View.GONE);
            }

            TextView contentView = (TextView) view.findViewById(R.id.tv_dlg_content);
            if (content != null) {
                contentView.setText(content);
            } else {
                contentView.setVisibility(View.GONE);
            }

            TextView leftBtn = (TextView) view.findViewById(R.id.dlg_left_btn);

            if (leftBtnStr != null) {
                leftBtn.setText(leftBtnStr);
                if (leftBtnAction != null) {
                  final DialogAction action = leftBtnAction;
                  final Dialog dialog = dlg;
                  leftBtn.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        action.onDialogButtonClicked(dialog);
                     }
                  });
                }
            } else {
                // Hiding either button also hides mid_part, so a one-button dialog shows no
                // separator.
                leftBtn.setVisibility(View.GONE);
                view.findViewById(R.id.mid_part).setVisibility(View.GONE);
            }

            final TextView rightBtn = (TextView) view.findViewById(R.id.dlb_right_btn);

            if (rightBtnStr != null) {
                rightBtn.setText(rightBtnStr);
                if (rightBtnAction != null) {
                  final DialogAction action = rightBtnAction;
                  final Dialog dialog = dlg;
                  rightBtn.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        action.onDialogButtonClicked(dialog);
                     }
                  });
                }
            } else {
                rightBtn.setVisibility(View.GONE);
                view.findViewById(R.id.mid_part).setVisibility(View.GONE);
            }
        }
        return dlg;
    }

    /**
     * The callback receives the dialog and must dismiss it itself; nothing closes the dialog after
     * a click.
     */
    public interface DialogAction {
        void onDialogButtonClicked(Dialog dlg);
    }
}
