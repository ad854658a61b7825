/*
 * Shows a short message in the centre of the screen with a custom layout. The constructor inflates
 * the layout and keeps its text view, and show(String) sets the text before displaying. showToast
 * builds a new toast on each call.
 */
package com.norvivik.solvelia.guide.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.guide.R;

public class CustomToast extends Toast {
    TextView text;

    public CustomToast(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dg_toast_share, null);
        text = (TextView) view.findViewById(R.id.text);
        setView(view);
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
    }

    @Override
    public void show() {
        super.show();
    }

    public void show(String msg) {
        text.setText(msg);
        show();
    }

    public static void showToast(Context context, String msg) {
        // A null context, or a null or empty message, shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) return;
        CustomToast toast = new CustomToast(context);
        toast.show(msg);
    }

}
