package com.norvivik.solvelia.ext.jpush;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the app's activities: each time the app comes to the foreground (its first started
 * activity), the controller re-sends the account's alias if push was stopped or the alias is not
 * confirmed yet.
 */
public class JPushTracker implements Application.ActivityLifecycleCallbacks {

    private final JPushController controller;
    private int startedActivities;

    public JPushTracker(JPushController controller) {
        this.controller = controller;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            controller.startPushIfNeeded();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
