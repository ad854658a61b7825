package com.norvivik.solvelia.shop.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A row of a WheelView.
 */
public class WheelTextView extends TextView {

    public WheelTextView(Context context) {
        super(context);
    }

    public WheelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
