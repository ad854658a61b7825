package com.norvivik.solvelia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * A ExpandableListView that does not scroll itself: it is as tall as all its rows, for use inside a
 * ScrollView.
 */
public class NonScrollingExpandableListView extends ExpandableListView {

    public NonScrollingExpandableListView(Context context) {
        super(context);
    }

    public NonScrollingExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollingExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
