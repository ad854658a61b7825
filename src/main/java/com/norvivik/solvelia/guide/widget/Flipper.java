/*
 * ViewFlipper that keeps its flip interval in a field, can start flipping after a one-off delay
 * without an entry animation, and tells a listener whenever the displayed child changes. The XML
 * constructor seeds the interval from the base class by reflection. setFlipInterval keeps the
 * field and the base class in step.
 */
package com.norvivik.solvelia.guide.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.norvivik.solvelia.common.widget.ViewUtils;

public class Flipper extends ViewFlipper {

    private static final int DEFAULT_INTERVAL = 3000;
    private int flipInterval = DEFAULT_INTERVAL;

    public interface OnDisplayedChangedListener {
        void onDisplayedChanged(int displayedChild);
    }

    public Flipper(Context context) {
        super(context);
    }

    public Flipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the interval the base class parsed from XML, falling back to 3000 ms. It is stored
        // through the override so the field matches.
        setFlipInterval(FlipperListener.getReflectedFlipInterval(this, DEFAULT_INTERVAL));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (ViewUtils.isAttachedToWindow(this)) {
            try {
                // An IllegalArgumentException from the base detach is caught, and flipping is
                // stopped instead.
                super.onDetachedFromWindow();
            } catch (IllegalArgumentException e) {
                stopFlipping();
            }
        }
    }

    /**
     * Puts the delay in place only while flipping starts, then restores the interval. For example,
     * with 3000 ms and a delay of 500, the first flip is scheduled after 500 ms and later ones
     * every 3000 ms.
     */
    public void startFlippingDelayed(int delayMills) {
        int origin = flipInterval;
        setFlipInterval(delayMills);
        FlipperListener.startFlippingNoAnim(this);
        setFlipInterval(origin);
    }

    @Override
    public void setFlipInterval(int milliseconds) {
        super.setFlipInterval(milliseconds);
        flipInterval = milliseconds;
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        // ViewAnimator's showNext and showPrevious also go through this method, so the listener
        // hears about those changes too.
        super.setDisplayedChild(whichChild);
        if (listener != null) {
            listener.onDisplayedChanged(getDisplayedChild());
        }
    }

    private OnDisplayedChangedListener listener;

    public void setOnDisplayedChangedListener(OnDisplayedChangedListener listener) {
        this.listener = listener;
    }

}
