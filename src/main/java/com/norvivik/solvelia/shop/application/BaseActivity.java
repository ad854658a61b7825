/*
 * Base activity that gives subclasses a wait dialog, keyboard dismissal on outside taps and
 * throttling of repeated presses. onCreate must run before any touch, because it sets the input
 * method manager that hideSoftKeyboard reads. dispatchTouchEvent filters down presses first. Only
 * presses that no view consumes reach onTouchEvent, which hides the keyboard.
 */
package com.norvivik.solvelia.shop.application;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.skeleton.Skeleton;

public class BaseActivity extends Activity {

    protected WaitDialog waitDialog;

    private InputMethodManager inputMethodManager;

    private long prevDownTime;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If this activity is embedded in a parent activity, the wait dialog is built on that
        // parent instead of on this activity.
        Activity parent = getParent();
        if (parent == null) {
            parent = this;
        }

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        waitDialog = new WaitDialog(parent, 180, 180, R.layout.shk_wait_dialog,
                R.style.shk_wait_dialog);
    }

    /**
     * 方便调用
     */
    public <T extends View> T $(final int id) {
        // T is inferred from the caller's target type, so a mismatched type fails with
        // ClassCastException where the result is assigned.
        return super.<T>findViewById(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Skeleton.component().analytics().trackResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Skeleton.component().analytics().trackPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull final MotionEvent event) {
        final boolean isDown = event.getAction() == MotionEvent.ACTION_DOWN;

        // Swallow a second ACTION_DOWN that arrives within 500 ms of the previous one
        if (isDown) {
            final long now = SystemClock.uptimeMillis();
            final long diffMillis = 500;
            // Example: downs at 10,000 and 10,300 ms differ by 300, so the second is consumed. A
            // later down at 10,600 ms is still measured from 10,000, because a consumed press
            // leaves prevDownTime unchanged.
            if ((now - prevDownTime) < diffMillis) {
                return true;
            }
            prevDownTime = SystemClock.uptimeMillis();
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideSoftKeyboard();
                break;
        }
        return super.onTouchEvent(event);
    }

    protected void hideSoftKeyboard() {
        // If no focused view holds a window token, there is no window to hide the keyboard from,
        // so the call is skipped.
        if (inputMethodManager.isActive() &&
                getCurrentFocus() != null &&
                getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
