package com.norvivik.solvelia.game.activity.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of a game's screenshots on the details screen; the layout puts it in a
 * HorizontalScrollView.
 */
public class HorizontalLayout extends LinearLayout {

    public HorizontalLayout(Context context) {
        this(context, null);
    }

    public HorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
