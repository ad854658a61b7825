/*
 * Touch listener for a ViewFlipper that pauses flipping while a finger is down and resumes it when
 * the touch ends if the flipper auto-starts. It forwards taps, long presses, scrolls and flings.
 * Events go to a GestureDetector first, then onTouch handles up and cancel, and subclasses
 * override the empty hooks to react by axis. Static helpers restart flipping with animations
 * removed for the restart, and read ViewFlipper's private interval field by reflection.
 */
package com.norvivik.solvelia.guide.widget;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import java.lang.reflect.Field;

public class FlipperListener implements View.OnTouchListener {

    private final ViewFlipper flipper;
    private final GestureDetector detector;

    protected void onScrollHorizontal(float distanceX) {}

    protected void onScrollVertical(float distanceY) {}

    protected void onFlingHorizontal(float distanceX, float velocityX) {}

    protected void onFlingVertical(float distanceY, float velocityY) {}

    /**
     * By default flipping resumes only for a flipper set to auto start. Subclasses can override
     * this rule.
     */
    protected boolean canResumeFlipping() {
        return flipper.isAutoStart();
    }

    protected void resumeFlipping() {
        startFlippingNoAnim(flipper);
    }

    protected void onTouchDown() {
        flipper.stopFlipping();
    }

    /**
     * toCancel tells a lifted finger apart from a cancelled gesture. The default ignores it and
     * treats both the same.
     */
    protected void onTouchUpOrCancel(boolean toCancel) {
        if (canResumeFlipping()) {
            resumeFlipping();
        }
    }

    protected FlipperListener(ViewFlipper flipper) {
        this.flipper = flipper;
        this.detector = new GestureDetector(flipper.getContext(), new GestureListener());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees each event before up and cancel are handled, so a tap on the final up
        // is reported before flipping resumes.
        boolean result = detector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                onTouchUpOrCancel(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchUpOrCancel(true);
                break;
        }
        return result;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap becomes a click on the flipper, so its OnClickListener handles it. The result
            // tells whether such a listener was called.
            return flipper.performClick();
        }

        @Override
        public void onLongPress(MotionEvent event) {
            flipper.performLongClick();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            onTouchDown();
            // Returning true keeps the detector tracking the gesture, so later scroll, fling and
            // tap callbacks arrive.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The axis is picked by the larger distance since the previous event, and ties go
            // vertical. Returning true marks the scroll as handled.
            if (Math.abs(distanceX) > Math.abs(distanceY)) onScrollHorizontal(distanceX);
            else onScrollVertical(distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                // Fling hooks get the total distance from the first down to the final event. For
                // example, down at x 300 and up at x 100 gives -200, along with the velocity on
                // that axis.
                onFlingHorizontal(e2.getX() - e1.getX(), velocityX);
            } else onFlingVertical(e2.getY() - e1.getY(), velocityY);
            return true;
        }
    }

    /**
     * Animations are removed around startFlipping and restored right after, so the restart shows
     * the child without an in or out animation. Later flips animate as usual.
     */
    public static void startFlippingNoAnim(ViewFlipper flipper) {
        Animation[] animations = clearAnimation(flipper);
        flipper.startFlipping();
        restoreAnimation(flipper, animations);
    }

    private static Animation[] clearAnimation(ViewAnimator va) {
        // Index 0 holds the in animation and index 1 the out animation, and restoreAnimation
        // relies on that order. Either entry may be null.
        Animation[] animations = {va.getInAnimation(), va.getOutAnimation()};
        va.setInAnimation(null);
        va.setOutAnimation(null);
        return animations;
    }

    private static void restoreAnimation(ViewAnimator va, Animation[] animations) {
        va.setInAnimation(animations[0]);
        va.setOutAnimation(animations[1]);
    }

    public static int getReflectedFlipInterval(ViewFlipper flipper, int defVal) {
        int flipInterval = defVal;
        try {
            // Any failure, such as the field being absent or not readable on a given platform
            // build, leaves defVal as the result.
            Field f = ViewFlipper.class.getDeclaredField("mFlipInterval");
            f.setAccessible(true);
            flipInterval = (Integer) f.get(flipper);
        }
        catch (Throwable t) { /** no op **/ }
        return flipInterval;
    }

}
