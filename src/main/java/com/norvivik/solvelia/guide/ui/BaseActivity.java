/*
 * FragmentActivity base that reports resume to Skeleton.component().analytics() after
 * super.onResume and pause before super.onPause, so subclasses inherit the tracking.
 */
package com.norvivik.solvelia.guide.ui;

import android.support.v4.app.FragmentActivity;

import com.norvivik.solvelia.skeleton.Skeleton;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        Skeleton.component().analytics().trackResume(this);
    }

    @Override
    protected void onPause() {
        Skeleton.component().analytics().trackPause(this);
        super.onPause();
    }
}
