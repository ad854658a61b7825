/*
 * Adapts the analytics facade to StatService by passing each activity's resume and pause events
 * straight through. The tracker keeps no state of its own.
 */
package com.norvivik.solvelia.ext.analytics.bd;

import android.app.Activity;

import com.norvivik.solvelia.skeleton.analytics.AnalyticsFacade;
import com.baidu.mobstat.StatService;

public class BaiduMobstatTracker implements AnalyticsFacade {

    @Override
    public void trackResume(Activity activity) {
        StatService.onResume(activity);
    }

    @Override
    public void trackPause(Activity activity) {
        StatService.onPause(activity);
    }

}
