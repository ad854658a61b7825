package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text of at most three lines that ends in an ellipsis when it is longer.
 */
public class TextViewMultilineEllipse extends TextView {

    private static final int MAX_LINES = 3;

    public TextViewMultilineEllipse(Context context) {
        this(context, null);
    }

    public TextViewMultilineEllipse(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(MAX_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * The size in px, as the callers take it from another view's getTextSize().
     */
    public void setTextSize(int px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }
}
