package com.norvivik.solvelia.common.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.norvivik.solvelia.common.R;

/**
 * The app's dialogs: plain alert dialogs behind the builder interfaces, a loading dialog and the
 * "failed to load, retry?" dialog.
 */
public class CommonDialogs {

    public interface OnLoadFailedDialogCallback {
        /**
         * @param reload true when the user chose to retry, false when the user gave up
         */
        void onResult(boolean reload);
    }

    public static SimpleDialogBuilder simpleDialogBuilder(Context context) {
        return alertDialogBuilder(context);
    }

    public static AlertDialogBuilder alertDialogBuilder(Context context) {
        return new Builder(context);
    }

    public static Dialog createLoadingDialog(Context context) {
        return LightProgressDialog.create(context, R.string.common__loading);
    }

    /**
     * Shows message (or a default one when it is empty) with a retry and a cancel button. The
     * callback gets true for retry and false for cancel, back or any other dismissal.
     */
    public static Dialog showLoadFailedDialog(Context context, String message,
                                              final OnLoadFailedDialogCallback callback) {
        final boolean[] reload = {false};
        Dialog dialog = alertDialogBuilder(context)
                .setMessage(TextUtils.isEmpty(message) ? context.getString(R.string.common__failed_to_load) : message)
                .setPositiveButton(R.string.common__retry, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        reload[0] = true;
                    }
                })
                .setNegativeButton(R.string.common__cancel, null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onResult(reload[0]);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * AlertDialogBuilder over the platform's AlertDialog.Builder.
     */
    private static class Builder implements AlertDialogBuilder {
        private final AlertDialog.Builder builder;

        Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        @Override public AlertDialogBuilder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        @Override public AlertDialogBuilder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        @Override public AlertDialogBuilder setCustomTitle(View customTitle) {
            builder.setCustomTitle(customTitle);
            return this;
        }

        @Override public AlertDialogBuilder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        @Override public AlertDialogBuilder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        @Override public AlertDialogBuilder setIcon(int iconId) {
            builder.setIcon(iconId);
            return this;
        }

        @Override public AlertDialogBuilder setIcon(Drawable icon) {
            builder.setIcon(icon);
            return this;
        }

        @Override public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        @Override public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        @Override public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        @Override public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        @Override public AlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(textId, listener);
            return this;
        }

        @Override public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(text, listener);
            return this;
        }

        @Override public AlertDialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        @Override public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            builder.setOnCancelListener(onCancelListener);
            return this;
        }

        @Override public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            builder.setOnKeyListener(onKeyListener);
            return this;
        }

        @Override public AlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            builder.setItems(items, listener);
            return this;
        }

        @Override public AlertDialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            builder.setItems(itemsId, listener);
            return this;
        }

        @Override public AlertDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            builder.setAdapter(adapter, listener);
            return this;
        }

        @Override public AlertDialogBuilder setCursor(Cursor cursor, DialogInterface.OnClickListener listener,
                                                      String labelColumn) {
            builder.setCursor(cursor, listener, labelColumn);
            return this;
        }

        @Override public AlertDialogBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
                                                                DialogInterface.OnMultiChoiceClickListener listener) {
            builder.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
            return this;
        }

        @Override public AlertDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                                                DialogInterface.OnMultiChoiceClickListener listener) {
            builder.setMultiChoiceItems(items, checkedItems, listener);
            return this;
        }

        @Override public AlertDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                                                                DialogInterface.OnMultiChoiceClickListener listener) {
            builder.setMultiChoiceItems(itemsId, checkedItems, listener);
            return this;
        }

        @Override public AlertDialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                                                                 DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
            return this;
        }

        @Override public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                                                 DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        @Override public AlertDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem,
                                                                 DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(itemsId, checkedItem, listener);
            return this;
        }

        @Override public AlertDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                                                                 DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(adapter, checkedItem, listener);
            return this;
        }

        @Override public AlertDialogBuilder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            builder.setOnItemSelectedListener(listener);
            return this;
        }

        @Override public AlertDialogBuilder setView(View view) {
            builder.setView(view);
            return this;
        }

        @SuppressWarnings("deprecation")
        @Override public AlertDialogBuilder setInverseBackgroundForced(boolean forceInverseBackground) {
            builder.setInverseBackgroundForced(forceInverseBackground);
            return this;
        }

        @Override public Dialog create() {
            return builder.create();
        }

        @Override public Dialog show() {
            return builder.show();
        }
    }

    private CommonDialogs() {
    }
}
