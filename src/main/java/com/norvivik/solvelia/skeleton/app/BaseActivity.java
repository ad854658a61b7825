/*
 * Reports every subclass's resume to analytics after the framework's own resume, and its pause
 * before the framework's pause runs.
 */
package com.norvivik.solvelia.skeleton.app;

import android.support.v7.app.AppCompatActivity;

import com.norvivik.solvelia.skeleton.Skeleton;

public class BaseActivity extends AppCompatActivity {

    protected void onResume() {
        super.onResume();
        Skeleton.component().analytics().trackResume(this);
    }

    protected void onPause() {
        Skeleton.component().analytics().trackPause(this);
        super.onPause();
    }
}
