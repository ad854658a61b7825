package com.norvivik.solvelia.ext.share;

import com.norvivik.solvelia.skeleton.share.ShareFacade;

import dagger.internal.Factory;

/**
 * Provides the module's ShareFacade; each get calls the module again.
 */
public final class NorvivikShareModule_ProvidesShareNavigatorFactory implements Factory<ShareFacade> {
  private final NorvivikShareModule module;

  public NorvivikShareModule_ProvidesShareNavigatorFactory(NorvivikShareModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ShareFacade get() {
    return module.providesShareNavigator();
  }

  public static Factory<ShareFacade> create(NorvivikShareModule module) {
    return new NorvivikShareModule_ProvidesShareNavigatorFactory(module);
  }
}
