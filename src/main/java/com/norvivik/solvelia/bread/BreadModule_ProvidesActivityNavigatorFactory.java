package com.norvivik.solvelia.bread;

import com.norvivik.solvelia.skeleton.activity.ActivityNavigator;

import dagger.internal.Factory;

public final class BreadModule_ProvidesActivityNavigatorFactory implements Factory<ActivityNavigator> {
  private final BreadModule module;

  public BreadModule_ProvidesActivityNavigatorFactory(BreadModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Unscoped, so every call asks the module for a new navigator. A null one fails with a
   * NullPointerException instead of being injected.
   */
  @Override public ActivityNavigator get() {
    ActivityNavigator provided = module.providesActivityNavigator();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ActivityNavigator> create(BreadModule module) {
    return new BreadModule_ProvidesActivityNavigatorFactory(module);
  }
}
