/*
 * Supplies a StatService-backed tracker wherever the analytics facade is injected, as a new
 * instance per provision.
 */
package com.norvivik.solvelia.ext.analytics.bd;

import com.norvivik.solvelia.skeleton.analytics.AnalyticsFacade;

import dagger.Provides;

@dagger.Module
public class AnalyticsModule {

    @Provides
    AnalyticsFacade providesTracker() {
        return new BaiduMobstatTracker();
    }

}
