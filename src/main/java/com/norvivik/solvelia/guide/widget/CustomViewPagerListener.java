/*
 * Touch listener for a CustomViewPager that pauses auto scrolling while a finger is down and
 * resumes it when the touch ends. It also reports taps and the main scroll direction to
 * subclasses. onTouch passes every event to a GestureDetector, whose listener stops scrolling on
 * down, reports a tap as onItemClick with the current page, and splits scrolls by axis. Up and
 * cancel events then restart scrolling. The constructor is protected, so the class is used through
 * a subclass that overrides the empty hooks.
 */
package com.norvivik.solvelia.guide.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPagerListener implements View.OnTouchListener{
    private final CustomViewPager customViewPager;
    private final GestureDetector detector;

    protected void onItemClick(int item){}

    /**
     * Restarts scrolling on both up and cancel, even if auto scroll was off before the touch,
     * because resumeScroll always ends in startScroll.
     */
    protected void onTouchUpOrCancel(boolean toCancel) {
        customViewPager.resumeScroll();
    }

    /** case /scroll to left/  distanceX > 0
        case /scroll to right/  distanceX < 0 **/

    protected void onScrollHorizontal(float distanceX) {
    }

    // case /scroll up/  distanceY > 0
    // case /scroll down/  distanceY < 0
    protected void onScrollVertical(float distanceY){

    }

    protected CustomViewPagerListener(CustomViewPager customViewPager){
        this.customViewPager = customViewPager;
        this.detector = new GestureDetector(customViewPager.getContext(), new GestureListener());
    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees each event before up and cancel are handled, so a tap on the final up
        // is reported before scrolling resumes.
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
        public boolean onSingleTapUp (MotionEvent e) {
            onItemClick(customViewPager.getCurrentItem());
            return true;
        }
        @Override
        public void onLongPress(MotionEvent e) {
            customViewPager.performLongClick();
        }
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector go on to report taps, scrolls and long
            // presses for this gesture.
            customViewPager.stopScroll(); return true;
        }

        /** case /scroll to left/  distanceX > 0
         case /scroll to right/  distanceX < 0 **/
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Distances are measured since the previous event. When both axes are equal, the
            // vertical hook is called.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                onScrollHorizontal(distanceX);
            } else {
                onScrollVertical(distanceY);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
