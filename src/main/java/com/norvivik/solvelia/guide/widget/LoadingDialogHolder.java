/*
 * A title-less dialog with a transparent window that shows a loading layout:
 * dg_dialog_loading_view by default, or a layout and optional theme passed in. It also offers two
 * helpers that build separate AlertDialogs. One is a non-cancelable retry prompt whose two buttons
 * both forward the clicked button's index to an OnReloadCallback. The other is a confirmation
 * prompt that runs a Runnable only from its positive button.
 */
package com.norvivik.solvelia.guide.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.norvivik.solvelia.guide.R;

public class LoadingDialogHolder extends Dialog {

    /**
     * Receives the which value of the clicked button, so an implementation can tell
     * DialogInterface.BUTTON_POSITIVE from BUTTON_NEGATIVE.
     */
    public interface OnReloadCallback {

        void reload(int which);
    }

    private int layoutResID;
    private int theme;

    public LoadingDialogHolder(Context context) {
        super(context);
        this.layoutResID = R.layout.dg_dialog_loading_view;
    }

    public LoadingDialogHolder(Context context, int layoutResID) {
        super(context);
        this.layoutResID = layoutResID;
    }

    public LoadingDialogHolder(Context context, int layoutResID, int theme) {
        super(context, theme);
        this.layoutResID = layoutResID;
        this.theme = theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(layoutResID);

        // Replaces the default dialog background so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Returns the builder without showing it, so the caller must call show(). Cancelling is
     * disabled, so the user has to pick one of the two buttons.
     */
    public AlertDialog.Builder showLoadingFailDialog(Context context, OnReloadCallback callback, String msg, String neg, String pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setNegativeButton(neg, new OnClickListener(callback));
        builder.setPositiveButton(pos, new OnClickListener(callback));
        builder.setCancelable(false);
        return builder;
    }

    public AlertDialog showCleanShoppingCartDialog(Context context, final Runnable runnable) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(R.string.dg_dialog_clean_product_hint);
        // A null listener just dismisses the dialog without running the Runnable.
        alertDialog.setNegativeButton(R.string.dg_dialog_clean_product_no, null);
        alertDialog.setPositiveButton(R.string.dg_dialog_clean_product_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                runnable.run();
            }
        });
        return alertDialog.show();
    }

    /**
     * Shared by both buttons of the retry prompt; the callback must be non-null or the click
     * throws.
     */
    private class OnClickListener implements DialogInterface.OnClickListener {

        private OnReloadCallback callback;

        public OnClickListener(OnReloadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            callback.reload(which);
        }

    }
}
