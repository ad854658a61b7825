package com.norvivik.solvelia.common.app;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A small fixed-size "please wait" dialog made from a part's own layout and style. The first
 * TextView in the layout shows the message.
 */
public class WaitDialog extends Dialog {

    private final int width;
    private final int height;
    private final TextView content;

    /**
     * @param width  width in dp, or 0 to wrap the layout
     * @param height height in dp, or 0 to wrap the layout
     */
    public WaitDialog(Context context, int width, int height, int layout, int style) {
        super(context, style);
        this.width = width;
        this.height = height;
        View view = View.inflate(context, layout, null);
        setContentView(view);
        content = findTextView(view);
    }

    public WaitDialog(Context context, int layout, int style) {
        this(context, 0, 0, layout, style);
    }

    @Override public void show() {
        super.show();
        Window window = getWindow();
        if (window != null && (width > 0 || height > 0)) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (width > 0) {
                params.width = dip(width);
            }
            if (height > 0) {
                params.height = dip(height);
            }
            window.setAttributes(params);
        }
    }

    public void show(String message) {
        setContent(message);
        show();
    }

    public void setContent(String message) {
        if (content != null) {
            content.setText(message);
        }
    }

    private int dip(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
