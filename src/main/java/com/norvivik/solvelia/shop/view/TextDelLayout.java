/*
 * Both constructors only call the LinearLayout constructor, so the view adds no children or
 * behaviour of its own.
 */
package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextDelLayout extends LinearLayout {

    private TextView text;

    private ImageView delImage;

    public TextDelLayout(Context context) {
        super(context);

    }

    public TextDelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}
