/*
 * Fragment-capable base activity that gives subclasses a wait dialog, analytics on resume and
 * pause, keyboard dismissal and throttling of repeated presses. onCreate has to run first, because
 * it creates the input method manager and the dialog. Every touch enters dispatchTouchEvent, where
 * a second down press that comes too quickly is consumed. A down press that no child view handles
 * then reaches onTouchEvent and hides the keyboard.
 */
package com.norvivik.solvelia.shop.application;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.skeleton.Skeleton;

public class BaseFragmentActivity extends FragmentActivity {

    protected WaitDialog waitDialog;

    private InputMethodManager inputMethodManager;

    private long prevDownTime;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A child activity hosted inside another uses its parent as the dialog's owner; a
        // top-level one uses itself.
        Activity parent = getParent();
        if (parent == null) {
            parent = this;
        }

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        waitDialog = new WaitDialog(parent, 180, 180, R.layout.shk_wait_dialog, R.style.shk_wait_dialog);

    }

    /**
     * 方便调用
     */
    public <T extends View> T $(final int id) {
        // The caller's target type fixes T, so assigning the result to the wrong view type throws
        // ClassCastException at the call site.
        return super.<T> findViewById(id);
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
        if (isDown)
        {
            final long now = SystemClock.uptimeMillis();
            final long diffMillis = 500;
            // prevDownTime begins at 0 and uptime counts from boot, so the first press normally
            // passes. A consumed press does not reset the timer, so the 500 ms window runs from
            // the last accepted press.
            if ((now - prevDownTime)<diffMillis)
            {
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
        if (inputMethodManager.isActive() && getCurrentFocus()!=null && getCurrentFocus ().getWindowToken()!=null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus ().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
