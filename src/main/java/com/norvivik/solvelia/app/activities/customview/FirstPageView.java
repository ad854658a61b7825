/*
 * A LinearLayout that slides its content vertically by the height of a bottom bar found in its
 * first child. The slide is animated with a Scroller, and new slides are refused while one is
 * running.
 */
package com.norvivik.solvelia.app.activities.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.norvivik.solvelia.app.R;

public class FirstPageView extends LinearLayout {

    private Scroller mScroller;
    private View ly_bottom;
    /**
     * True while a slide is running; computeScroll clears it once the Scroller reports it is
     * finished.
     */
    private boolean mLocked = false;
    private int distance;
    private boolean isShow;

    public FirstPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new AccelerateInterpolator());
        isShow = true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        } else {
            mLocked = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ly_bottom = getChildAt(0).findViewById(R.id.ly_bottom);
        // Re-read on every measure pass; getHeight reflects the last layout, so before the first
        // layout it is 0 and slides move nothing.
        distance = ly_bottom.getHeight();
    }

    public boolean isScrollFinished() {
        return mScroller.isFinished();
    }

    public void scrollDown() {
        if (!mLocked) {
            isShow = false;
            mLocked = true;
            // Example with distance 120: scrollY goes from 0 to -120 over 200 ms, moving the
            // content down by 120 px. scrollUp reverses it from -120 to 0. isShow flips as soon as
            // the slide starts.
            mScroller.startScroll(0, 0, 0, -distance, 200);
            postInvalidate();
        }
    }

    public void scrollUp() {
        if (!mLocked) {
            isShow = true;
            mLocked = true;
            mScroller.startScroll(0, -distance, 0, distance, 200);
            postInvalidate();
        }
    }

    public boolean isShow() {
        return isShow;
    }
}
