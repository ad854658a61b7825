package com.norvivik.solvelia.common.app;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * An indeterminate progress dialog showing one message.
 */
public class LightProgressDialog extends ProgressDialog {

    public static LightProgressDialog create(Context context, int messageId) {
        return create(context, context.getString(messageId));
    }

    public static LightProgressDialog create(Context context, CharSequence message) {
        LightProgressDialog dialog = new LightProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private LightProgressDialog(Context context) {
        super(context);
    }
}
