package com.norvivik.solvelia.ext.analytics.bd;

import com.norvivik.solvelia.skeleton.analytics.AnalyticsFacade;

import dagger.internal.Factory;

/**
 * Provides the module's AnalyticsFacade; each get calls the module again.
 */
public final class AnalyticsModule_ProvidesTrackerFactory implements Factory<AnalyticsFacade> {
  private final AnalyticsModule module;

  public AnalyticsModule_ProvidesTrackerFactory(AnalyticsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AnalyticsFacade get() {
    return module.providesTracker();
  }

  public static Factory<AnalyticsFacade> create(AnalyticsModule module) {
    return new AnalyticsModule_ProvidesTrackerFactory(module);
  }
}
