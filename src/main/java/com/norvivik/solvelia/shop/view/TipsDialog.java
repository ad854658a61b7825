/*
 * Shows a titleless dialog with one message line. It can close itself after a delay of some
 * seconds and then tell the caller through its own callback.
 */
package com.norvivik.solvelia.shop.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;

import java.util.concurrent.TimeUnit;

public class TipsDialog extends Dialog {

    private TextView messageText;
    private OnDismissListener dismissListener;

    public TipsDialog(Context context, OnDismissListener dismissListener) {
        super(context, R.style.shk_custom_dialog);

        // The window feature is requested before setContentView inside initView, which is the
        // order the Dialog API requires.
        initView();
        this.dismissListener = dismissListener;
    }


    private void initView() {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shk_tips_dialog);

        messageText = (TextView) findViewById(R.id.shk_tips_dialog_message);
    }

    public void setMessage(CharSequence message) {
        messageText.setText(message);
    }

    /**
     * Posts the close onto the message view's queue, for example 2 seconds becomes 2000 ms. Each
     * call queues another close.
     */
    public void setDismissDelayedSeconds(int seconds) {
        messageText.postDelayed(new Runnable() {
            @Override
            public void run() {
                TipsDialog.this.dismiss();
                // The callback runs after dismiss and receives no argument.
                dismissListener.onDismiss();
            }
        }, TimeUnit.SECONDS.toMillis(seconds));
    }

    /**
     * This nested name hides DialogInterface.OnDismissListener inside the class, so the
     * constructor takes this no-argument callback instead.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

}
