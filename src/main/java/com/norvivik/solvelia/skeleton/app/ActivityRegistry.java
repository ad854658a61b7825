/*
 * Keeps a process-wide list of live activities and a flag for whether any activity is in the
 * foreground. On API 14 and up, initialize registers lifecycle callbacks that add each activity on
 * creation, drop it on destruction and flip the flag on resume and pause. Below API 14 nothing
 * registers automatically, so the list holds only activities passed to registerActivity by hand.
 * shutdown finishes every listed activity, and getActivities filters the same list by type.
 */
package com.norvivik.solvelia.skeleton.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.skeleton.AppLifecycleCallback;
import com.norvivik.solvelia.skeleton.Skeleton;

import java.util.ArrayList;
import java.util.List;

public class ActivityRegistry implements AppLifecycleCallback {

    /**
     * Static, so it is shared by every ActivityRegistry instance. Duplicates are kept out by
     * registerActivity.
     */
    private static final List<Activity> activityList = new ArrayList<>();
    /**
     * Follows the last resume or pause. Switching from activity A to B pauses A (false) and then
     * resumes B (true), so it ends true.
     */
    private static boolean uiVisible = false;

    public ActivityRegistry() {
    }

    @Override
    public void initialize(Application app, boolean mainProcess) {
        // ActivityLifecycleCallbacks exists only from API 14, which is ICE_CREAM_SANDWICH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            app.registerActivityLifecycleCallbacks(new ActivityCallbacks());
        }
    }

    @Override
    public void shutdown(Application app, boolean mainProcess) {
        // Only calls finish(). Entries leave the list later, through unregisterActivity, when the
        // callbacks see each activity destroyed.
        clearActivity();
    }

    public static void registerActivity(Activity activity) {
        // Activity does not override equals, so contains matches the same instance. A second call
        // for one activity adds nothing, which lets both manual and callback registration run.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public static void unregisterActivity(Activity activity) {
        // Removes the first match and does nothing for an activity that was never added.
        activityList.remove(activity);
    }

    private static void clearActivity() {
        for (int i = 0; i < activityList.size(); i++) {
            if (activityList.get(i) != null) {
                activityList.get(i).finish();
            }
        }
    }

    @NonNull
    public static <T> List<T> getActivities(Class<T> clazz) {
        final List<T> result = new ArrayList<>();
        for (Activity activity : activityList) {
            if (activity != null) {
                if (clazz.isInstance(activity))
                    result.add(clazz.cast(activity));
            }
        }
        return result;
    }

    public static boolean isUiVisible() {
        // The flag is kept only where the callbacks exist. Older APIs fall back to
        // AppContext.isTopActivity for the Skeleton application.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return uiVisible;
        } else {
            return AppContext.isTopActivity(Skeleton.app());
        }
    }

    @TargetApi(14)
    private static class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            registerActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            uiVisible = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            uiVisible = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            unregisterActivity(activity);
        }
    }
}
