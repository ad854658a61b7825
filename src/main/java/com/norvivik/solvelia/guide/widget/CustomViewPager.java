/*
 * ViewPager that can advance through its pages on a timer and sizes its height to its tallest
 * child. Auto scrolling runs on a Handler: startScroll posts a delayed flip message, and the
 * handler moves to the next page and posts itself again while the auto scroll flag is set.
 * stopScroll clears the flag and removes pending messages. The flag is checked on every message,
 * so clearing it ends the cycle even when a message is already queued.
 */
package com.norvivik.solvelia.guide.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvivik.solvelia.common.widget.ViewUtils;

public class CustomViewPager extends ViewPager {
    private static final int DEFAULT_INTERVAL = 3000;
    private int mFlipInterval = DEFAULT_INTERVAL;
    private final int FLIP_MSG = 1;
    private boolean isAutoScroll = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollInterval(int milliseconds) {
        mFlipInterval = milliseconds;
    }

    public void setAutoScroll(boolean isAutoScroll) {
        this.isAutoScroll = isAutoScroll;
    }

    /**
     * Posts a delayed flip without removing earlier ones. resumeScroll clears the queue first, so
     * only one chain of messages runs.
     */
    public void startScroll() {
        setAutoScroll(true);
        Message msg = mHandler.obtainMessage(FLIP_MSG);
        mHandler.sendMessageDelayed(msg, mFlipInterval);
    }

    public void stopScroll() {
        setAutoScroll(false);
        if (mHandler.hasMessages(FLIP_MSG)) {
            mHandler.removeMessages(FLIP_MSG);
        }
    }

    public void resumeScroll() {
        if (mHandler.hasMessages(FLIP_MSG)) {
            mHandler.removeMessages(FLIP_MSG);
        }

        startScroll();
    }

    /**
     * Wraps to the first page after the last one. With 5 pages, item 4 gives 0 and item 2 gives 3.
     * With no adapter the result is 0.
     */
    private int getNextItem() {
        PagerAdapter adapter = getAdapter();
        return adapter != null && getCurrentItem() < adapter.getCount() - 1 ? getCurrentItem() + 1 : 0;
    }

    /**
     * Wraps to the last page before the first one. With 5 pages, item 0 gives 4 and item 3 gives
     * 2. With no adapter the result is 0.
     */
    private int getPreviousItem() {
        PagerAdapter adapter = getAdapter();
        return adapter != null ? (getCurrentItem() <= 0 ? adapter.getCount() - 1 : getCurrentItem() - 1) : 0;
    }

    // Advances to the next page and reschedules itself while auto scroll is on
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FLIP_MSG && isAutoScroll) {
                setCurrentItem(getNextItem(), true);
                sendMessageDelayed(obtainMessage(FLIP_MSG), mFlipInterval);
            }
        }
    };



    @Override
    protected void onDetachedFromWindow() {
        // Pending flips are removed when the view leaves the window, so the handler stops moving a
        // detached pager.
        if (ViewUtils.isAttachedToWindow(this)) {
            stopScroll();
            super.onDetachedFromWindow();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asks every ancestor not to intercept touches, so a scrolling parent cannot take over a
        // swipe that started on the pager.
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置ViewPager的高度为所有ChildView中最大的高度
        if (getChildCount() == 0) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured at the pager's width with no height limit, which gives its
            // natural height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) height = h;
        }
        // The pager is then measured at exactly the tallest child's height. For example, children
        // of 120, 200 and 80 px give 200. With no children the height ends up 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
