/*
 * Receives each activity's resume and pause, as BaseActivity reports them.
 */
package com.norvivik.solvelia.skeleton.analytics;

import android.app.Activity;

public interface AnalyticsFacade {

    void trackResume(Activity activity);

    void trackPause(Activity activity);
}
